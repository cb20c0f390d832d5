/*
 * Builds, for one target object, a map from event parameter type to a bundle of its handlers, by
 * scanning @Subscribe methods declared on its class and each superclass.
 */
package com.mivaro.app.mwbops.biz.common.event.support;

import com.mivaro.app.mwbops.biz.common.event.annotation.AllowConcurrentEvents;
import com.mivaro.app.mwbops.biz.common.event.annotation.Subscribe;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按{@link Subscribe}注解查找处理方法：只有一个参数的方法，以参数类型为Key；
 * 有{@link AllowConcurrentEvents}时为{@link EventHandler}，否则为{@link SynchronizedEventHandler}。
 * 子类覆盖的方法只取子类的。
 */
public class AnnotatedHandlerFinder implements HandlerFindingStrategy {

	@Override
	public Map<Class<?>, StaticHandlerBundle> findAllHandlers(Object target) {
		Map<Class<?>, StaticHandlerBundle> bundles = new HashMap<Class<?>, StaticHandlerBundle>();
		Set<String> seen = new HashSet<String>();
		// Walks from the concrete class up to Object, so a subclass declaration is seen before the
		// superclass method it overrides.
		for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (Method method : clazz.getDeclaredMethods()) {
				// Key is name plus parameter types, e.g. "sendMail[class ...NotifyEvent]"; a later
				// superclass method with the same key is skipped even when only the superclass
				// carries @Subscribe.
				if (!seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
					continue;
				}
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				// Annotated methods with zero or several parameters are skipped without any error.
				if (null == subscribe || method.getParameterTypes().length != 1) {
					continue;
				}
				Class<?> eventType = method.getParameterTypes()[0];
				EventHandler handler = method.isAnnotationPresent(AllowConcurrentEvents.class)
						? new EventHandler(target, method) : new SynchronizedEventHandler(target, method);
				StaticHandlerBundle bundle = bundles.get(eventType);
				if (null == bundle) {
					bundle = new StaticHandlerBundle(eventType);
					bundles.put(eventType, bundle);
				}
				// An empty eventName makes an unnamed handler, delivered for every event of the
				// type; otherwise the handler is filed under that name only.
				if (subscribe.eventName().isEmpty()) {
					bundle.add(handler);
				} else {
					bundle.add(subscribe.eventName(), handler);
				}
			}
		}
		return bundles;
	}
}
