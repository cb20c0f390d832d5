package com.mivaro.app.mwbops.biz.common.event.failover;

import com.mivaro.app.mwbops.biz.common.event.EventProps;
import com.mivaro.app.mwbops.biz.common.event.support.Configuration;
import com.mivaro.app.mwbops.biz.common.event.support.EventHandler;

/**
 * 事件Handler引擎对应的Failover对象
 * 负责在Handler调用抛出异常时，获取事件，进行事件补发工作
 *
 */
public interface EventFailoverHandler {
	/**
	 * 设置内部队列
	 * @param event 事件对象
	 * @param eventHandler 事件处理器
	 */
	public void restore(Object event, EventHandler eventHandler);
	/**
	 * 当push事件抛出{@link java.lang.reflect.InvocationTargetException}时，
	 * 调用这个方法进行failover补发
	 */
	public void retry();
	/**
	 * 获取配置信息
	 * @return
	 */
	public EventFailoverConfiguration getConf();
	/**
	 * Values are read from the props map when the fields are built. setLimitQueue, setLimitRetry and
	 * setAutoRetry read theirs again; the delay and interval setters only write to the map, as the
	 * handler's timer is scheduled with them when it is built. Each range is inclusive, and a value
	 * outside it fails Assert.assertTrue.
	 */
	class EventFailoverConfiguration extends Configuration {
		/**
		 * 设置eventfail回滚最大队列长度(注意:会占用一部分JVM内存)
		 */
		protected int LIMIT_QUEUE_FAIL_OVER  = getIntInRange("limit_queue_fail_over", EventProps.LIMIT_QUEUE_FAIL_OVER,new Range<Integer>(1 , 2000));
		/**
		 * 设置最大回滚次数(用以控制消息的准确性,若次数设置过大,会导致大量内存消耗)
		 */
		protected int LIMIT_RETRY_FAIL_OVER  = getIntInRange("limit_retry_fail_over", EventProps.LIMIT_RETRY_FAIL_OVER,new Range<Integer>(0, 10));
		/**
		 * 设置是否自动进行failover，是则自动重发消息
		 */
		protected boolean AUTO_RETRY  = getBoolean("auto_retry", EventProps.AUTO_RETRY);
		
		/**
		 * 设置首次执行自动重试的延迟时间(单位:ms)
		 */
		protected int DELAY_TIME_AUTO_RETRY  = getIntInRange("delay_time_auto_retry", EventProps.DELAY_TIME_AUTO_RETRY,new Range<Integer>(0, 86400000));
		/**
		 * 设置执行的时间间隔
		 */
		protected int INTERVAL_TIME_AUTO_RETRY  = getIntInRange("interval_time_auto_retry", EventProps.INTERVAL_TIME_AUTO_RETRY,new Range<Integer>(5000, 3600000));
		
		public void setLimitQueue(int limit) {
			set("limit_queue_fail_over",limit);
			LIMIT_QUEUE_FAIL_OVER  = getIntInRange("limit_queue_fail_over", EventProps.LIMIT_QUEUE_FAIL_OVER,new Range<Integer>(1 , 2000));
		}

		public void setLimitRetry(int retryCount) {
			set("limit_retry_fail_over",retryCount);
			LIMIT_RETRY_FAIL_OVER  = getIntInRange("limit_retry_fail_over", EventProps.LIMIT_RETRY_FAIL_OVER,new Range<Integer>(0, 10));
		}

		public void setAutoRetry(boolean flag) {
			set("auto_retry",flag);
			AUTO_RETRY  = getBoolean("auto_retry", EventProps.AUTO_RETRY);
		}
		public void setTaskDelayTime(int delay) {
			set("delay_time_auto_retry",delay);
		}
		public void setTaskIntervalTime(int interval) {
			set("interval_time_auto_retry",interval);
		}
	}
}
