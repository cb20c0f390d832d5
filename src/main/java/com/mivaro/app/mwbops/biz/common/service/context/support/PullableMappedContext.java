/*
 * Context whose own map entries take precedence, with tools from the PullContext filling in any
 * key the map lacks.
 */
package com.mivaro.app.mwbops.biz.common.service.context.support;

import com.mivaro.app.mwbops.biz.common.service.pull.PullContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 可从PullContext取得工具的上下文：Map中没有的key，取同名的pull工具
 */
public class PullableMappedContext extends MappedContext {

	private final PullContext pullContext;

	public PullableMappedContext(PullContext pullContext) {
		this.pullContext = pullContext;
	}

	@Override
	public Object get(String key) {
		// A key stored locally, even with a null value, hides the pull tool of the same name.
		return super.containsKey(key) ? super.get(key) : pullContext.pull(key);
	}

	@Override
	public boolean containsKey(String key) {
		return super.containsKey(key) || pullContext.getToolNames().contains(key);
	}

	@Override
	public Set<String> keySet() {
		// Returns a new merged set, unlike the parent's live key view.
		Set<String> keys = new HashSet<String>(super.keySet());
		keys.addAll(pullContext.getToolNames());
		return keys;
	}
}
