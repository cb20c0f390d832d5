/*
 * Constant settings for the event bus failover: queue length limit, retries per failed event,
 * whether to retry automatically, and first delay and interval in milliseconds.
 */
package com.mivaro.app.mwbops.biz.common.event;

/**
 * 事件总线failover的默认配置
 */
public final class EventProps {
	/**
	 * failover队列的最大长度
	 */
	public static final int LIMIT_QUEUE_FAIL_OVER = 1000;
	/**
	 * 每个失败事件的最大重试次数
	 */
	public static final int LIMIT_RETRY_FAIL_OVER = 3;
	/**
	 * 是否自动重试
	 */
	public static final boolean AUTO_RETRY = true;
	/**
	 * 首次自动重试的延迟时间(ms)
	 */
	public static final int DELAY_TIME_AUTO_RETRY = 60000;
	/**
	 * 自动重试的时间间隔(ms)
	 */
	public static final int INTERVAL_TIME_AUTO_RETRY = 60000;

	private EventProps() {
	}
}
