/*
 * Declares a member-less annotation that may be placed only on methods and stays readable through
 * reflection at runtime.
 */
package com.mivaro.app.mwbops.biz.common.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AllowConcurrentEvents {}
