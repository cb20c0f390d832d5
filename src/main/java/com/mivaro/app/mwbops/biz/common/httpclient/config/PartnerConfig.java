/*
 * Settings every partner supplies: its type, which is the registry key, plus its id, gateway URL
 * and sign type.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.PartnerType;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;

public interface PartnerConfig {
	PartnerType getPartnerType();
	String getPartnerId();
	String getGateUrl();
	SignType getSignType();
}
