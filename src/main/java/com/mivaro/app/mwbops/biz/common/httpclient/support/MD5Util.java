/*
 * Computes the MD5 digest of text encoded in a given charset, turning an unknown charset into
 * IllegalArgumentException.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.support;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5摘要工具类
 */
public class MD5Util {

	/**
	 * @return 按给定字符集取得文本字节后的MD5摘要（小写十六进制）
	 */
	public static String getMD5(String text, String charset) {
		try {
			// md5Hex returns 32 lowercase hex characters.
			return DigestUtils.md5Hex(text.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Invalid charset: " + charset, e);
		}
	}
}
