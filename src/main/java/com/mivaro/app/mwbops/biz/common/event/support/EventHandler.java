/*
 * Wraps one target object and one reflective Method, calls the method with an event, and defines
 * equality by target identity and Method so hash sets keep each pairing once.
 */
package com.mivaro.app.mwbops.biz.common.event.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 事件处理器：目标对象上的一个处理方法
 */
public class EventHandler {

	private final Object target;

	private final Method method;

	public EventHandler(Object target, Method method) {
		this.target = target;
		this.method = method;
		// Lets non-public handler methods, such as the protected ones in AlarmNotifyHandler, be
		// invoked.
		method.setAccessible(true);
	}

	/**
	 * 调用处理方法
	 * 
	 * @return 方法的Boolean返回值，方法没有Boolean返回值时为TRUE
	 * @throws InvocationTargetException 处理方法抛出异常时
	 */
	public Boolean handleEvent(Object event) throws InvocationTargetException {
		try {
			Object result = method.invoke(target, event);
			// A void method gives null and any non-Boolean result counts as TRUE; only a Boolean
			// result, e.g. FALSE, is passed through.
			return result instanceof Boolean ? (Boolean) result : Boolean.TRUE;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Method became inaccessible: " + method, e);
		}
	}

	@Override
	public int hashCode() {
		// identityHashCode agrees with the == test in equals, so two equal but distinct target
		// objects give distinct handlers.
		return 31 * System.identityHashCode(target) + method.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EventHandler)) {
			return false;
		}
		EventHandler other = (EventHandler) obj;
		return target == other.target && method.equals(other.method);
	}

	@Override
	public String toString() {
		return "[" + target + "#" + method.getName() + "]";
	}
}
