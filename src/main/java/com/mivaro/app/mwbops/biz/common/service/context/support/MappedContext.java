/*
 * Context backed by a private HashMap: put, get, remove and containsKey go straight to the map,
 * and keySet returns its live key view.
 */
package com.mivaro.app.mwbops.biz.common.service.context.support;

import com.mivaro.app.mwbops.biz.common.service.context.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 以Map存放数据的上下文
 */
public class MappedContext implements Context {

	/**
	 * HashMap allows null values, so get returning null does not prove the key is absent.
	 */
	private final Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public void put(String key, Object value) {
		map.put(key, value);
	}

	@Override
	public Object get(String key) {
		return map.get(key);
	}

	@Override
	public void remove(String key) {
		map.remove(key);
	}

	@Override
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	@Override
	public Set<String> keySet() {
		return map.keySet();
	}
}
