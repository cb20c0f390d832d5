package com.mivaro.app.mwbops.biz.common.httpclient.resolver;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * http请求解析器
 */
public interface RequestResolver {
	/**
	 * 解析请求报文为multipart附件内容形式.  <br />
	 * @param params 请求报文
	 * @param charSet 字符集，GBK或GB2312或UTF-8
	 * @return
	 */
	List<Part> resolveParams4MultiPart(Map<String, String> params, String charSet);
	
	/**
	 * 解析请求报文为名值对形式.  <br />
	 * @param params 请求报文
	 * @param charSet 字符集，GBK或GB2312或UTF-8
	 * @return
	 */
	Set<NameValuePair> resolveParams(Map<String, String> params, String charSet);
	
	/**
	 * 解析请求URL.  <br />
	 * @param url 请求URL
	 * @param charSet 字符集，GBK或GB2312或UTF-8
	 * @return
	 */
	String resolveRequestUrl(String url, String charSet);
	
	/**
	 * 解析HttpMethod,主要是进行方法头的设置.  <br />
	 * @param method 请求方法
	 * @param charSet 字符集，GBK或GB2312或UTF-8
	 */
	void resolveHttpMethod(HttpMethod method, String charSet);
}
