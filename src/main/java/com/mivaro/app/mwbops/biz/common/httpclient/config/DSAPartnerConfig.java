/*
 * Adds the DSA key settings, each a key name paired with a classpath path, and the DSA holder that
 * keeps the loaded keys.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

import com.mivaro.app.mwbops.biz.common.httpclient.support.DSA;

import org.apache.commons.httpclient.NameValuePair;

public interface DSAPartnerConfig extends PartnerConfig {
	/**
	 * 取得格式：NameValuePair{[keyname]=[path]}
	 */
	NameValuePair getPrivateKey();
	
	/**
	 * 取得格式：NameValuePair{[keyname]=[path]}
	 */
	NameValuePair getPublicKey();
	
	DSA getDsa();
}
