/*
 * Runs the inherited handleEvent under this instance's monitor, so deliveries to one handler
 * happen one at a time while other handlers are unaffected.
 */
package com.mivaro.app.mwbops.biz.common.event.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 事件总线中，把事件处理的方法串行化
 * 从而为方法添加同步锁
 */
public class SynchronizedEventHandler extends EventHandler {

	public SynchronizedEventHandler(Object target, Method method) {
		super(target, method);
	}
	@Override
	public synchronized Boolean handleEvent(Object event) throws InvocationTargetException{
		return super.handleEvent(event);
	}

}
