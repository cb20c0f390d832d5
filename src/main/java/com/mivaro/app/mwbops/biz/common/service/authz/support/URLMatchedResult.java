/*
 * Result of matching one URL: a fixed matched flag plus a mutable list that the matcher fills with
 * the URL types of every matching pattern.
 */
package com.mivaro.app.mwbops.biz.common.service.authz.support;

import java.util.ArrayList;
import java.util.List;

/**
 * URL匹配结果：是否匹配，以及匹配上的各模式的URL类型
 */
public class URLMatchedResult {

	private final boolean matched;

	private final List<String> urlTypeList = new ArrayList<String>();

	/**
	 * 未匹配
	 */
	public URLMatchedResult() {
		this(false);
	}

	public URLMatchedResult(boolean matched) {
		this.matched = matched;
	}

	public boolean isMatched() {
		return matched;
	}

	public List<String> getUrlTypeList() {
		return urlTypeList;
	}
}
