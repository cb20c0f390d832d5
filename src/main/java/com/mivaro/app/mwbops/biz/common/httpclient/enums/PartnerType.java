package com.mivaro.app.mwbops.biz.common.httpclient.enums;

/**
 * 调用的服务提供方
 */
public enum PartnerType {
	/**
	 * 通知系统
	 */
	Monitor 
}
