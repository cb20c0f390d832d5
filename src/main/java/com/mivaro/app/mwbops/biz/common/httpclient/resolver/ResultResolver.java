package com.mivaro.app.mwbops.biz.common.httpclient.resolver;

import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;

import org.apache.commons.httpclient.HttpMethod;

/**
 * http响应解析器
 */
public interface ResultResolver {
	
	/**
	 * 解析http响应.
	 * <br />
	 * 
	 * @param httpMethod HttpClient的method对象
	 * @param charSet 字符集，GBK或GB2312或UTF-8
	 * @return
	 */
	ResultHolder resolveResponse(HttpMethod httpMethod, String charSet);
}
