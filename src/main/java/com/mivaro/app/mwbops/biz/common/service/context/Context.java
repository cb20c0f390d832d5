package com.mivaro.app.mwbops.biz.common.service.context;

import java.util.Set;

/**
 * 上下文接口，简单上下文，用于存取数据。
 */
public interface Context {

	/**
	 * 设置属性值
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value);

	/**
	 * 获取属性值
	 * @param key
	 * @return
	 */
	public Object get(String key);

	/**
	 * 移除属性值
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 是否包含key
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key);

	/**
	 * 查找全部属性名
	 * @return
	 */
	public Set<String> keySet();
}
