/*
 * A plain event whose fixed name lets the event bus reach subscribers registered under that name.
 */
package com.mivaro.app.mwbops.biz.common.event;

/**
 * 带名字的事件，名字非空时，事件还会递送给以该名字订阅的处理方法
 */
public class Event {

	private final String eventName;

	public Event(String eventName) {
		this.eventName = eventName;
	}

	public String getEventName() {
		return eventName;
	}
}
