/*
 * A named event that carries a target id, an ordered recipient list and a key-value attribute map.
 * Recipients and attributes can be added after construction, and the getters return the live
 * collections rather than copies.
 */
package com.mivaro.app.mwbops.biz.common.notify;

import com.mivaro.app.mwbops.biz.common.event.Event;
import com.mivaro.app.mwbops.biz.common.notify.model.Recipient;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通知事件
 */
public class NotifyEvent extends Event {

	private String targetId;

	private List<Recipient> recipients = new LinkedList<Recipient>();

	private Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * @param targetId
	 * @param eventName
	 */
	public NotifyEvent(String targetId, String eventName) {
		super(eventName);
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void addRecipient(Recipient recipient){
		recipients.add(recipient);
	}
	
	public void addRecipients(Collection<Recipient> list){
		// A null or empty collection is ignored.
		if(list==null || list.size()<1){
			return;
		}
		recipients.addAll(list);
	}
	
	public List<Recipient> getRecipients() {
		return recipients;
	}

	public void addAttribute(String key,Object value){
		attributes.put(key, value);
	}
	
	public void putAttributes(Map<String, Object> attrs){
		// The map must be non-null, since HashMap.putAll throws on null; entries with existing
		// keys overwrite the earlier values.
		attributes.putAll(attrs);
	}
	
	public Map<String, Object> getAttributes() {
		return attributes;
	}

}
