package com.mivaro.app.mwbops.biz.common.httpclient.enums;

/**
 * 报文的校验码的加密方式
 */
public enum SignType {
	/**
	 * DSA加密方式
	 * <br/>DSA Digital Signature Algorithm <br />
	 */
	DSA,

	/**
	 * RSA加密方式
	 * <br /> RSA 非对称加密算法
	 */
	RSA,

	/**
	 * 仅用MD5进行校验码加密
	 * <br /> MD5 MESSAGE-DIGEST ALGORITHM 5
	 */
	MD5,
	
	
	/**
	 * 不用加密手段
	 */
	NULL,
}
