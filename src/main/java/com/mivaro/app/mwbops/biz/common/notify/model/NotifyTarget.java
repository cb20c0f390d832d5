/*
 * Describes one notification: a target id, an event name that selects mail or SMS delivery, and
 * recipient and attribute collections that start empty.
 */
package com.mivaro.app.mwbops.biz.common.notify.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知目标：目标id为邮件id或短信模板id，事件名决定通知方式
 */
public class NotifyTarget {

	private String targetId;

	private String eventName;

	private List<Recipient> recipients = new ArrayList<Recipient>();

	private Map<String, Object> attributes = new HashMap<String, Object>();

	public NotifyTarget(String targetId, String eventName) {
		this.targetId = targetId;
		this.eventName = eventName;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getEventName() {
		return eventName;
	}

	public List<Recipient> getRecipients() {
		// Returns the live list, so callers add recipients to it directly.
		return recipients;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
