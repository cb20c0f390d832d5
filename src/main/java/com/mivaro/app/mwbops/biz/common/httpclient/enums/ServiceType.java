/*
 * Maps each service name to the partner that provides it, so callers can look up a partner from a
 * dotted or underscored service name.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.enums;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * 各接口所对应的方法名已经其所属的【服务提供方】
 * </p>
 * 
 */
public enum ServiceType {
	alarm_mwbops(PartnerType.Monitor); //告警接口
	
	/**
	 * 对应的【服务提供方】
	 */
	private PartnerType partnerType;
	
	ServiceType(PartnerType partnerType) {
		this.partnerType = partnerType;
	}
	
	public PartnerType getPartnerType() {
		return this.partnerType;
	}
	
	/**
	 * serviceName must be non-null. Dots become underscores, so "alarm.mwbops" matches
	 * alarm_mwbops and yields Monitor, while an unknown name returns null.
	 */
	public static PartnerType getPartnerTypeWithServiceName(String serviceName) {
		serviceName = serviceName.replace(".", "_");
		for (ServiceType serviceType : ServiceType.values()) {
			if (StringUtils.equals(serviceName, serviceType.name())) {
				return serviceType.getPartnerType();
			}
		}
		return null;
	}
}
