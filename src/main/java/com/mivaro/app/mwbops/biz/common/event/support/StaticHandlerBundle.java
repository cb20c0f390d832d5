/*
 * Groups handlers for one event type in two separate stores, an unnamed set and a name-to-set map;
 * add(handler), remove, size and getHandlers() touch only the unnamed set.
 */
package com.mivaro.app.mwbops.biz.common.event.support;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 静态的存放事件Handler的Bundle对象
 *
 */
public class StaticHandlerBundle {
	final Class<?> eventType;
	final Set<EventHandler> handlers = new HashSet<EventHandler>();
	final Map<String,Set<EventHandler>> namedHandlers = new HashMap<String,Set<EventHandler>>();
	public StaticHandlerBundle(Class<?> eventType){
		this.eventType = eventType;
	}
	
	public void add(String name,EventHandler handler){
		// A name's set is created with its first handler; repeat adds of an equal handler collapse
		// in the HashSet.
		if(!namedHandlers.containsKey(name)){
			namedHandlers.put(name,new HashSet<EventHandler>());
		}
		namedHandlers.get(name).add(handler);
	}
	public Set<EventHandler> getHandlers(){
		return handlers;
	}
	public Set<EventHandler> getHandlers(String name){
		// Gives null for a name never added.
		return namedHandlers.get(name);
	}
	public void add(EventHandler handler){
		handlers.add(handler);
	}
	public void remove(EventHandler handler){
		handlers.remove(handler);
	}
	public int size(){
		return handlers.size();
	}
}
