/*
 * Return-code enum with no constants, so no code can map to one.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.enums;

/**
 * 返回码定义
 */
public enum ResultCode {
	;
	/**
	 * Ignores the code it is given and always returns null.
	 */
	public static ResultCode toResultCode(String code) {
		return null;
	};
}
