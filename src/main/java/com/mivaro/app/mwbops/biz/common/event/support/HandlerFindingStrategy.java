package com.mivaro.app.mwbops.biz.common.event.support;

import java.util.Map;

/**
 * 查找注解事件处理方法的策略
 */
public interface HandlerFindingStrategy {
	/**
	 * 从给定的目标对象中去寻找所有的注册{@link EventHandler}
	 * @param target 处理事件的对象
	 * @return 把当前对象的处理方法放到Map中,并与其Key对应
	 */
	Map<Class<?>,StaticHandlerBundle> findAllHandlers(Object target);
}
