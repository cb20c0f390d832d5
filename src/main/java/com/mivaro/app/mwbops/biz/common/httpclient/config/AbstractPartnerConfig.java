/*
 * Each subclass instance registers itself under its partner type when constructed, replacing any
 * earlier config of that type.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

/**
 * <pre>
 * 合作伙伴配置抽象
 * 在构造时即自动将本配置注册到配置管理器中
 * </pre>
 * 
 */
public abstract class AbstractPartnerConfig implements PartnerConfig {
	AbstractPartnerConfig() {
		PartnerConfigHolder.register(getPartnerType(), this);
	}
}
