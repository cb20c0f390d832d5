/*
 * Static registry from partner type to config, filled by AbstractPartnerConfig constructors.
 * Registering a type again replaces its earlier config, and looking up an unregistered type
 * returns null.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.PartnerType;

import java.util.HashMap;
import java.util.Map;

public abstract class PartnerConfigHolder {
	static Map<PartnerType, PartnerConfig> partnerConfigRepos = new HashMap<PartnerType, PartnerConfig>();
	 
	public static void register(PartnerType type, PartnerConfig config) {
		partnerConfigRepos.put(type, config);
	}
	
	public static PartnerConfig getPartnerConfig(PartnerType partnerType){
		return partnerConfigRepos.get(partnerType);
	}
	
}
