/*
 * Keeps failed deliveries, each an event paired with its handler and an attempt count, in a
 * concurrent FIFO queue and replays them. restore queues a pair unless the queue has reached the
 * configured size limit. retry drains the queue, calling each handler again and putting failures
 * back at the tail until their count reaches the retry limit. Both limits are read from getConf on
 * each call.
 */
package com.mivaro.app.mwbops.biz.common.event.failover;

import com.mivaro.app.mwbops.biz.common.event.EventBus;
import com.mivaro.app.mwbops.biz.common.event.support.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件总线对象中的事件failover处理类，用来暂存投递失败的事件
 */
public class DefaultEventFailoverHandler extends AbstractEventFailoverHandler {
	/**
	 * The superclass constructor runs before this class's fields are set, and it creates the
	 * configuration and may schedule the timer.
	 */
	public DefaultEventFailoverHandler(EventBus eventBus) {
		super(eventBus);
	}

	private final Logger logger = LoggerFactory.getLogger(DefaultEventFailoverHandler.class);
	/**
	 * 用来暂存失败的事件，等待重发的队列
	 */
	private final ConcurrentLinkedQueue<EventWithHandler> failoverQueue =new ConcurrentLinkedQueue<EventWithHandler>();
	
	/**
	 * 保存事件与事件处理器
	 * 单项关联V->K，暂时未实现其hashCode()与equals()方法
	 *
	 */
	static class EventWithHandler {
        //使用Object类型以避免泛型类型擦除问题
		private Object event;
		private EventHandler eventHandler;
		private int retryTimes;
		
		public EventWithHandler(Object event,EventHandler eventHandler){
			this.event = event;
			this.eventHandler = eventHandler;
			this.retryTimes = 0;
		}
		public void tagRetry(){
			retryTimes++;
		}
		public int getRetryCount(){
			return retryTimes;
		}
		
		public Object getEvent() {
			return event;
		}


		public void setEvent(Object event) {
			this.event = event;
		}


		public EventHandler getEventHandler() {
			return eventHandler;
		}


		public void setEventHandler(EventHandler eventHandler) {
			this.eventHandler = eventHandler;
		}

		

	}
	@Override
	public void restore(Object event, EventHandler eventHandler) {
		//对象在运行时的类型可能不明确，因为发送时可以指定父类型进行递送
		//故不宜再在restore前进行Assert
		if (failoverQueue.size() >= getConf().LIMIT_QUEUE_FAIL_OVER) {
			// At the limit the new pair is logged and dropped: with a limit of 2000, nothing is
			// added while 2000 entries wait.
			logger.warn("fail over queue has full!");
			return;
		}
		EventWithHandler eventWithHandler = new EventWithHandler(event, eventHandler);
		failoverQueue.offer(eventWithHandler);
	}

	@Override
	public void retry() {
		//Polls and removes the head of this queue
		while(!failoverQueue.isEmpty()){
			EventWithHandler eventWithHandler = failoverQueue.poll();
			Object event = eventWithHandler.getEvent();
			EventHandler handler = eventWithHandler.getEventHandler();
			try {
				//在重试之前进行次数累加
				eventWithHandler.tagRetry();
				handler.handleEvent(event);
			} catch (InvocationTargetException e) {
				logger.warn("retry error where retry times:"+eventWithHandler.getRetryCount()+",event:"+event+",handler:"+handler);
				//重试次数累计少于failover限定次数时
				//将该交付重新放回queue的尾部
				if(eventWithHandler.getRetryCount() < getConf().LIMIT_RETRY_FAIL_OVER){
					// Re-queued entries come round again in this same loop. With a limit of 3, a
					// handler that fails each time is called 3 times; then 3 < 3 is false and the
					// entry is dropped. A limit of 0 allows one call.
					failoverQueue.offer(eventWithHandler);
				}
			}
		}
	}
	public ConcurrentLinkedQueue<EventWithHandler> getFailoverqueue() {
		return failoverQueue;
	}
}
