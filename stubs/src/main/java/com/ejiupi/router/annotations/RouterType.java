// Stand-in for the host app's router (com.ejiupi.router): whether a service method opens an activity or calls a method.
package com.ejiupi.router.annotations;

import com.ejiupi.router.rule.RuleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterType {
    RuleType value();
}
