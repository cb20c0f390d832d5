package com.mivaro.app.mwbops.biz.common.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件总线中用来修饰事件处理的方法<br />
 * 该注解只能修饰其符合条件的事件类型<br />
 * 这里符合条件指符合@Link HandlerFindingStrategy 中约定内容<br />
 * 可以{@link com.mivaro.app.mwbops.biz.common.event.EventBus}把处理方法注册到事件总线中
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
	/**
	 * 该事件处理的标记名称
	 * @return name
	 */
	String eventName() default "";
}
