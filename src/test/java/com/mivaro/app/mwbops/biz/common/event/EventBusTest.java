/*
 * Tests the process-wide EventBus: synchronous delivery filtered by event class and event name,
 * which handlers get wrapped in a synchronizing handler, delivery on another thread, failover
 * retries capped by a limit, and refusal of out-of-range configuration. Subscribers stay
 * registered on the shared bus, so each test posts its own event class to keep other tests'
 * handlers from firing.
 */
package com.mivaro.app.mwbops.biz.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivaro.app.mwbops.biz.common.event.annotation.AllowConcurrentEvents;
import com.mivaro.app.mwbops.biz.common.event.annotation.Subscribe;
import com.mivaro.app.mwbops.biz.common.event.failover.DefaultEventFailoverHandler;
import com.mivaro.app.mwbops.biz.common.event.support.AnnotatedHandlerFinder;
import com.mivaro.app.mwbops.biz.common.event.support.Configuration;
import com.mivaro.app.mwbops.biz.common.event.support.EventHandler;
import com.mivaro.app.mwbops.biz.common.event.support.StaticHandlerBundle;
import com.mivaro.app.mwbops.biz.common.event.support.SynchronizedEventHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Each test posts its own event type, since the bus is one for the process.
 */
public class EventBusTest {

	static class Alarm extends Event {
		Alarm(String name) {
			super(name);
		}
	}

	static class SpecialAlarm extends Alarm {
		SpecialAlarm(String name) {
			super(name);
		}
	}

	static class Subscriber {
		final List<String> got = new CopyOnWriteArrayList<String>();

		/**
		 * With no eventName, this handler receives Alarms of any name, and subclasses such as
		 * SpecialAlarm as well.
		 */
		@Subscribe
		public void any(Alarm alarm) {
			got.add("any:" + alarm.getEventName());
		}

		@Subscribe(eventName = "mail")
		public void mail(Alarm alarm) {
			got.add("mail");
		}

		@Subscribe(eventName = "sms")
		@AllowConcurrentEvents
		public void sms(Alarm alarm) {
			got.add("sms");
		}
	}

	@Test
	public void syncDeliveryByTypeAndName() {
		Subscriber subscriber = new Subscriber();
		EventBus.getInstance().register(subscriber);
		// A SpecialAlarm named "mail" reaches any and mail but not sms, which gives two entries.
		// The asserts that follow expect the handlers to have finished when post returns.
		EventBus.getInstance().post(new SpecialAlarm("mail"), false, false);
		assertEquals(2, subscriber.got.size());
		assertTrue(subscriber.got.contains("any:mail") && subscriber.got.contains("mail"));
		// A null-named Alarm reaches only the unnamed handler, so the count goes from 2 to 3.
		EventBus.getInstance().post(new Alarm(null), false, false);
		assertEquals(3, subscriber.got.size());
	}

	@Test
	public void concurrentHandlersOnlyWhereAllowed() {
		Map<Class<?>, StaticHandlerBundle> bundles = new AnnotatedHandlerFinder().findAllHandlers(new Subscriber());
		StaticHandlerBundle bundle = bundles.get(Alarm.class);
		// Handlers without @AllowConcurrentEvents are expected as SynchronizedEventHandler; sms,
		// which carries the annotation, is expected as plain EventHandler.
		assertSame(SynchronizedEventHandler.class, bundle.getHandlers().iterator().next().getClass());
		assertSame(SynchronizedEventHandler.class, bundle.getHandlers("mail").iterator().next().getClass());
		assertSame(EventHandler.class, bundle.getHandlers("sms").iterator().next().getClass());
	}

	static class Async {
	}

	@Test
	public void asyncDeliveryOnTheBusThreads() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous subscriber hand its thread back to the test.
		final Thread[] thread = new Thread[1];
		EventBus.getInstance().register(new Object() {
			@Subscribe
			public void on(Async event) throws InterruptedException {
				// The sleep keeps the handler running past post's return, so the count is still 1
				// at the first assert.
				Thread.sleep(200);
				thread[0] = Thread.currentThread();
				done.countDown();
			}
		});
		// The middle flag true asks for the delivery this test checks: post returns before the
		// handler runs, and the handler runs on a thread other than the test's.
		EventBus.getInstance().post(new Async(), true, false);
		assertEquals(1, done.getCount());
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), thread[0]);
	}

	static class Flaky {
	}

	static class Broken {
	}

	@Test
	public void failedDeliveryIsRetriedByFailover() {
		// One-element arrays serve as counters that the anonymous handlers can change.
		final int[] flaky = new int[1];
		final int[] broken = new int[1];
		EventBus.getInstance().register(new Object() {
			@Subscribe
			public void on(Flaky event) {
				if (++flaky[0] == 1) {
					throw new IllegalStateException("first try fails");
				}
			}

			@Subscribe
			public void on(Broken event) {
				broken[0]++;
				throw new IllegalStateException("always fails");
			}
		});
		// The last flag true hands failures to failover. Flaky fails only on its first call;
		// Broken fails on every call.
		EventBus.getInstance().post(new Flaky(), false, true);
		EventBus.getInstance().post(new Broken(), false, true);
		assertEquals(1, flaky[0]);
		// One pass is expected to run Flaky once more, where it succeeds (count 2), and to retry
		// Broken until its limit, giving 1 + LIMIT_RETRY_FAIL_OVER calls.
		EventBus.getInstance().failover();
		assertEquals(2, flaky[0]);
		assertEquals(1 + EventProps.LIMIT_RETRY_FAIL_OVER, broken[0]);
		// A second pass is expected to change nothing, because neither event is left queued.
		EventBus.getInstance().failover();
		assertEquals(2, flaky[0]);
		assertEquals(1 + EventProps.LIMIT_RETRY_FAIL_OVER, broken[0]);
	}

	@Test
	public void failoverLimitsSetThroughTheConfigurationHold() {
		DefaultEventFailoverHandler handler = new DefaultEventFailoverHandler(EventBus.getInstance());
		handler.getConf().setLimitQueue(1);
		// With the queue limit at 1, the second restore is expected to leave the queue at a single
		// entry.
		handler.restore(new Broken(), null);
		handler.restore(new Broken(), null);
		assertEquals(1, handler.getFailoverqueue().size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void configurationOutsideItsRangeIsRefused() {
		// The instance initializer reaches protected members. 11 lies outside 0..10, so the
		// expected IllegalArgumentException comes instead of the default 3.
		new Configuration() {
			{
				set("limit_retry_fail_over", 11);
				getIntInRange("limit_retry_fail_over", 3, new Range<Integer>(0, 10));
			}
		};
	}
}
