package com.mivaro.app.mwbops.biz.common.event.failover;

import com.mivaro.app.mwbops.biz.common.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 为failover事件提供一个抽象的Handler
 */
public abstract class AbstractEventFailoverHandler implements EventFailoverHandler{
	private EventBus eventBus;
	/**
	 * 配置
	 */
	private EventFailoverConfiguration conf;
	/**
	 * The timer's delay and interval are read once, when this handler is built; the limits and
	 * auto retry are read on each use.
	 */
	@Override
	public EventFailoverConfiguration getConf() {
		return conf;
	}
	/**
	 * 为Handler传入事件总线对象，可以在事件失败时触发
	 * @param eventBus
	 */
	public AbstractEventFailoverHandler(EventBus eventBus){
		this.eventBus = eventBus;
		this.conf = new EventFailoverConfiguration();
		// Runs in the constructor, so the timer starts as soon as the handler exists. It starts
		// only if AUTO_RETRY is on.
		fireTask();
	}

	/**
	 * 触发自动failover重试任务
	 */
	private void fireTask() {
		if(conf.AUTO_RETRY){
			// Each handler builds its own daemon Timer, so it does not hold the JVM open. Nothing here
			// cancels it.
			Timer timer = new Timer(true);
			timer.scheduleAtFixedRate(new TimerTask() {
				/**
				 * 每当任务触发时被调用
				 */
				@Override
				public void run() {
					// The first call comes after DELAY_TIME_AUTO_RETRY ms, and later calls every
					// INTERVAL_TIME_AUTO_RETRY ms.
					if(conf.AUTO_RETRY){
						eventBus.failover();
					}
				}
			}, conf.DELAY_TIME_AUTO_RETRY, conf.INTERVAL_TIME_AUTO_RETRY);
		}
	}
	
}
