/*
 * Runtime-retained annotation for types. Its isNeedPageEvent flag has no default, so every use
 * must set it.
 */
package com.ejiupi2.common.tools.exposure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要页面统计和曝光统计的页面
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YJPExposure {
    boolean isNeedPageEvent();
}
