// Stand-in for the host app's router (com.ejiupi.router): the name (Intent extra key) of a service method's parameter.
package com.ejiupi.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouterParam {
    String value();

    Class<?> type() default Object.class;
}
