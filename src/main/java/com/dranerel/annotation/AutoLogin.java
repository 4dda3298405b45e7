package com.dranerel.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation kind AutoLogin 自动登录标识
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface AutoLogin {

    /**
     * 默认不需要自动登录
     */
    AutoLoginKind value() default AutoLoginKind.FALSE;

}
