/*
 * Decides whether a URL needs verification and which URL types it belongs to. check optionally
 * lowercases the URL and then works in one of two modes. In the first, every URL is protected
 * except those matched by urlNotProtected. In the other, a URL needs a match in urlProtected and
 * no match in urlNotProtected. checkUrlType and verifyUrl both build on check, and init must run
 * before them so that both URL sets are non-null.
 */
package com.mivaro.app.mwbops.biz.common.service.authz.impl;

import com.mivaro.app.mwbops.biz.common.service.AbstractService;
import com.mivaro.app.mwbops.biz.common.service.authz.AuthzService;
import com.mivaro.app.mwbops.biz.common.service.authz.support.URLMatchedResult;
import com.mivaro.app.mwbops.biz.common.service.authz.support.URLProtected;
import com.mivaro.app.mwbops.biz.common.service.authz.support.URLProtectedImpl;
import com.mivaro.app.mwbops.biz.common.utils.ArrayUtil;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.List;

/**
 * 授权验证和处理
 * 
 * 
 */
public class AuthzServiceImpl extends AbstractService implements AuthzService {

	private URLProtected urlProtected;
	private URLProtected urlNotProtected;

	/**
	 * Both setAllUrlNeedVerify and setAllUrlNeedSign write this flag; the latter matches the XML
	 * attribute name.
	 */
	private boolean allUrlNeedVerify = false;// 是否所有路径都需要验证
	private boolean urlToLowcase = true;// url 转化为小写

	@Override
	public void init() {
		// A missing set gets a default URLProtectedImpl, so check can call both without null
		// tests.
		if (this.urlProtected == null) {
			this.urlProtected = new URLProtectedImpl();
		}

		if (this.urlNotProtected == null) {
			this.urlNotProtected = new URLProtectedImpl();
		}
	}

	@Override
	public boolean verifyUrl(String url, String urlType) {
		// A null list (no verification needed) and a list ArrayUtil.isEmptyArray reports empty
		// both return true; only otherwise must urlType be in the list.
		List<String> urlTypeList = checkUrlType(url);
		if (null != urlTypeList) {
			if (!ArrayUtil.isEmptyArray(urlTypeList)) {
				return urlTypeList.contains(urlType);
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	public URLMatchedResult check(String url) {
		// Both matchers below see the lowercased form; blank URLs are left as they are.
		if (urlToLowcase && !StringUtil.isBlank(url)) {
			url = url.toLowerCase();
		}
		// urlProtected is not consulted at all in this mode.
		if (this.allUrlNeedVerify) {
			if (this.urlNotProtected.isUrlProtected(url)) {
				return new URLMatchedResult();// 不校验
			} else {
				return new URLMatchedResult(true);// 需要校验
			}
		}
		URLMatchedResult needVerifyResult = urlProtected.urlMatched(url);
		URLMatchedResult notNeedVerifyResult = urlNotProtected.urlMatched(url);
		// Exclusion wins: a URL matched by both sets falls through to an unmatched result.
		if (needVerifyResult.isMatched() && !notNeedVerifyResult.isMatched()) {
			return needVerifyResult;
		}
		getLogger().debug("url: " + url + " not need verify!");
		return new URLMatchedResult();
	}

	@Override
	public List<String> checkUrlType(String url) {
		URLMatchedResult result = check(url);
		if (result.isMatched()) {
			return result.getUrlTypeList();
		}
		// Null marks a URL needing no verification, which verifyUrl accepts for any urlType.
		return null;
	}

	public void setUrlProtected(URLProtected urlProtected) {
		this.urlProtected = urlProtected;
	}

	public void setUrlNotProtected(URLProtected urlNotProtected) {
		this.urlNotProtected = urlNotProtected;
	}

	public void setAllUrlNeedVerify(boolean allUrlNeedVerify) {
		this.allUrlNeedVerify = allUrlNeedVerify;
	}

	public void setAllUrlNeedSign(boolean allUrlNeedSign) {
		this.allUrlNeedVerify = allUrlNeedSign;
	}

	public void setUrlToLowcase(boolean urlToLowcase) {
		this.urlToLowcase = urlToLowcase;
	}
}
