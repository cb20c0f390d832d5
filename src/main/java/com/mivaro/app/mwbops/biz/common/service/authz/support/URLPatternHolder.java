/*
 * Holds one compiled ORO regular expression together with the type strings added for it;
 * addUrlType appends to the current list, which setUrlTypeList replaces with the caller's own
 * list, and duplicates are kept.
 */
package com.mivaro.app.mwbops.biz.common.service.authz.support;

import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.Pattern;

public class URLPatternHolder {

	/** 正规式 */
	private Pattern compiledPattern;
	/** Type */
	private List<String> urlTypeList = new ArrayList<String>();

	public Pattern getCompiledPattern() {
		return compiledPattern;
	}

	public void setCompiledPattern(Pattern compiledPattern) {
		this.compiledPattern = compiledPattern;
	}

	public List<String> getUrlTypeList() {
		return urlTypeList;
	}

	public void setUrlTypeList(List<String> urlType) {
		this.urlTypeList = urlType;
	}

	public void addUrlType(String url) {
		this.urlTypeList.add(url);
	}
}
