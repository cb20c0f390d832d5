/*
 * Base for MD5 partner configs; it fixes the sign type to MD5 and registers itself in
 * PartnerConfigHolder on construction.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;

/**
 * MD5形式合作伙伴配置抽象
 * 
 */
public abstract class AbdtractMD5PartnerConfig extends AbstractPartnerConfig implements MD5PartnerConfig {

	@Override
	public SignType getSignType() {
		return SignType.MD5;
	}

}
