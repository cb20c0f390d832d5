/*
 * Partner config that supplies the key used for MD5 signing.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

public interface MD5PartnerConfig extends PartnerConfig {
	String getMD5key();
}
