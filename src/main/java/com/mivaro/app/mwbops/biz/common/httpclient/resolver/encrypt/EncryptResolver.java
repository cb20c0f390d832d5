package com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;

import java.util.Map;

/**
 * 加密方式解析器
 */
public interface EncryptResolver {
	
	/**
	 * 是否适合
	 * @param type
	 * @return
	 */
	boolean isSuit(SignType type);
	
	/**
	 * 预加载
	 */
	void init();
	
	/**
	 * 加密方法
	 * @param target
	 * @param charSet
	 * @return
	 */
	String encrypt(String target, String charSet);
	
	/**
	 * 加密后参数处理
	 * @param paramMap
	 * @param sign
	 */
	void postEncrypted(Map<String, String> paramMap, String sign);
}
