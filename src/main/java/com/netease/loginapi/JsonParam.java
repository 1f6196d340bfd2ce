package com.netease.loginapi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonParam {

    /**
     * name of this param
     */
    String paramName() default "";

    /**
     * No fallback between value and paramName is defined here.
     */
    String value() default "";

    /**
     * whether convert this param to json
     */
    boolean valueToJson() default false;

}
