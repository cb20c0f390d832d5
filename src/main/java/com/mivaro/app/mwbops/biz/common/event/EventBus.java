/*
 * Routes posted events to @Subscribe methods found on registered objects. register() asks the
 * annotation finder for one handler bundle per event parameter type and adds it to a shared
 * concurrent map. post() gathers the handlers for the event's class, its superclasses and its
 * interfaces, then runs them on the caller's thread or on a daemon thread pool. A handler that
 * throws is logged and, when failover is requested, stored with its event in the failover handler,
 * whose stored entries are retried through failover().
 */
package com.mivaro.app.mwbops.biz.common.event;

import com.mivaro.app.mwbops.biz.common.event.failover.DefaultEventFailoverHandler;
import com.mivaro.app.mwbops.biz.common.event.failover.EventFailoverHandler;
import com.mivaro.app.mwbops.biz.common.event.support.AnnotatedHandlerFinder;
import com.mivaro.app.mwbops.biz.common.event.support.EventHandler;
import com.mivaro.app.mwbops.biz.common.event.support.HandlerFindingStrategy;
import com.mivaro.app.mwbops.biz.common.event.support.StaticHandlerBundle;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件总线：注册对象中{@link com.mivaro.app.mwbops.biz.common.event.annotation.Subscribe}的方法，
 * 把事件递送给其类型及父类型、接口的处理方法。<br/>
 * 名字非空的{@link Event}递送给以该名字订阅的和未命名的处理方法，其它事件只递送给未命名的。
 */
public class EventBus {

	private static final Logger logger = LoggerFactory.getLogger(EventBus.class);

	/**
	 * Shared instance returned by getInstance().
	 */
	private static final EventBus INSTANCE = new EventBus();

	private final HandlerFindingStrategy finder = new AnnotatedHandlerFinder();

	/**
	 * 事件类型 -> 每个注册对象在该类型上的处理器
	 */
	private final ConcurrentMap<Class<?>, Set<StaticHandlerBundle>> bundlesByType = new ConcurrentHashMap<Class<?>, Set<StaticHandlerBundle>>();

	/**
	 * Cached pool: threads are created on demand and reused, and as daemon threads they do not
	 * keep the JVM alive while async deliveries are pending.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "event-bus");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final EventFailoverHandler failoverHandler = new DefaultEventFailoverHandler(this);

	public static EventBus getInstance() {
		return INSTANCE;
	}

	public void register(Object target) {
		for (Map.Entry<Class<?>, StaticHandlerBundle> entry : finder.findAllHandlers(target).entrySet()) {
			// putIfAbsent followed by get keeps two concurrent registrations for the same type
			// from replacing each other's set; the copy-on-write set lets post() iterate while
			// register() adds.
			bundlesByType.putIfAbsent(entry.getKey(), new CopyOnWriteArraySet<StaticHandlerBundle>());
			bundlesByType.get(entry.getKey()).add(entry.getValue());
		}
	}

	/**
	 * 递送事件
	 * 
	 * @param async true时在总线的线程上递送并立即返回，false时在调用者线程上递送完再返回
	 * @param failover true时处理方法抛出的异常使该事件与处理器交给failover重试，false时只记录日志
	 */
	public void post(final Object event, boolean async, final boolean failover) {
		// Handlers are resolved on the calling thread, so an async post uses the registrations
		// present when post() was called.
		final Set<EventHandler> handlers = findHandlers(event);
		// An event with no handler is dropped with a warning and never reaches failover.
		if (handlers.isEmpty()) {
			logger.warn("no handler for event:" + event);
			return;
		}
		if (async) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					dispatch(event, handlers, failover);
				}
			});
		} else {
			dispatch(event, handlers, failover);
		}
	}

	/**
	 * 重试failover中暂存的事件
	 */
	public void failover() {
		failoverHandler.retry();
	}

	private Set<EventHandler> findHandlers(Object event) {
		// Only Event instances carry a name; any other object is matched by type alone.
		String eventName = event instanceof Event ? ((Event) event).getEventName() : null;
		// Insertion order is kept and duplicates dropped: the exact class first, then its
		// superclasses from nearest up to Object, then its interfaces; e.g. for class B extends A
		// the order is B, A, Object, then interfaces.
		Set<Class<?>> types = new LinkedHashSet<Class<?>>();
		types.add(event.getClass());
		types.addAll(ClassUtils.getAllSuperclasses(event.getClass()));
		types.addAll(ClassUtils.getAllInterfaces(event.getClass()));
		// A handler reached through two bundles is kept once, since EventHandler equality is
		// target identity plus Method.
		Set<EventHandler> handlers = new LinkedHashSet<EventHandler>();
		for (Class<?> type : types) {
			Set<StaticHandlerBundle> bundles = bundlesByType.get(type);
			if (null == bundles) {
				continue;
			}
			for (StaticHandlerBundle bundle : bundles) {
				handlers.addAll(bundle.getHandlers());
				// Unnamed handlers are always added; named ones only when the event's name is
				// non-empty and the bundle has handlers under exactly that name.
				if (StringUtils.isNotEmpty(eventName) && null != bundle.getHandlers(eventName)) {
					handlers.addAll(bundle.getHandlers(eventName));
				}
			}
		}
		return handlers;
	}

	/**
	 * Handlers run one after another in set order. Only InvocationTargetException, the wrapper for
	 * an exception thrown by the handler method itself, is caught, so such a failure does not stop
	 * the remaining handlers; any other exception from handleEvent ends the loop. The Boolean
	 * result of handleEvent is not used here.
	 */
	private void dispatch(Object event, Set<EventHandler> handlers, boolean failover) {
		for (EventHandler handler : handlers) {
			try {
				handler.handleEvent(event);
			} catch (InvocationTargetException e) {
				logger.error("handle event error, event:" + event + ",handler:" + handler, e.getCause());
				if (failover) {
					// The event is stored together with the single failing handler, not the whole
					// handler set.
					failoverHandler.restore(event, handler);
				}
			}
		}
	}
}
