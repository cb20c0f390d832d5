/*
 * Builds POST requests from a parameter map and sends them through the base executeRequest. A
 * RequestResolver turns the map into form pairs or multipart parts, rewrites the URL and adjusts
 * the finished method. The form path also picks a PostMethod subclass whose response charset
 * matches the request charset, and the multipart path appends an optional file part. main sends
 * one sample request through a resolver that swaps in a fixed JSON body.
 */
package com.mivaro.app.mwbops.biz.common.httpclient;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.DefaultRequestResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.RequestResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 利用HttpClient实现的 Httpclient工具组件
 * 
 *
 */
public class GenericHttpClient extends BaseHttpClient {

	/**
	 * 请求相关解析器
	 */
	private RequestResolver requestResolver;

	/**
	 * The base runs first so the HTTP client and result resolver exist; until this has run,
	 * requestResolver is null and both send methods fail.
	 */
	@Override
	public void initStrategies() {
		super.initStrategies();
		initRequestResolver();
	}

	private void initRequestResolver() {
		// A resolver set before initialization is kept instead of the default.
		if (null != requestResolver) {
			return;
		}
		this.requestResolver = new DefaultRequestResolver();
	}

	public void setRequestResolver(RequestResolver requestResolver) {
		this.requestResolver = requestResolver;
	}

	/**
	 * 以multipart方式发送请求,文件信息为空时仅记录警告,不添加文件部分。<br/>
	 * 如果没有文件,<b>请使用其它executeRequest方法</b>
	 * 
	 * @param params
	 * @param fp
	 *            文件部分
	 * @param url
	 * @param charSet
	 * @return
	 * @throws HttpClientException
	 */
	public ResultHolder executeRequest(Map<String, String> params, FilePart fp,
			String url, String charSet) throws HttpClientException {
		// 解析参数
		List<Part> partList = requestResolver
				.resolveParams4MultiPart(params, charSet);
		// process the filePart
		if (null == fp) {
			// Without a file part the request still goes out as multipart, holding only the parts
			// built from the map.
			getLogger().warn(
					"Maybe you should use another method whithout FilePart!");
		} else {
			partList.add(fp);
		}
		Part[] parts = new Part[partList.size()];
		// 解析后固定属性赋值
		partList.toArray(parts);
		String finalUrl = requestResolver.resolveRequestUrl(url, charSet);
		PostMethod postMethod = new PostMethod(finalUrl);
		MultipartRequestEntity mre = new MultipartRequestEntity(parts,
				postMethod.getParams());
		postMethod.setRequestEntity(mre);
		// This runs after the body and URL are set, so a resolver may change headers or replace
		// the body, as the override in main does.
		requestResolver.resolveHttpMethod(postMethod,charSet);
		// 打印请求参数
		String sParams = "url:" + url + " params:"
				+ ToStringBuilder.reflectionToString(parts);
		// The log shows the URL as passed in, not the one the resolver returned.
		getLogger().info(sParams + " prepare for sending!");
		return super.executeRequest(postMethod, charSet);
	}

	/**
	 * 
	 * 以普通表单参数方式发送请求
	 * 
	 * @param params
	 * @param url
	 * @param charSet
	 * @return
	 * @throws HttpClientException
	 */
	public ResultHolder executeRequest(Map<String, String> params,
			String url, String charSet) throws HttpClientException {
		// 解析参数
		Set<NameValuePair> pairs = requestResolver
				.resolveParams(params, charSet);
		NameValuePair[] paramPairs = new NameValuePair[pairs.size()];
		// The array is sized exactly, so toArray fills and returns it in the set's iteration
		// order.
		paramPairs = pairs.toArray(paramPairs);
		// 解析后属性赋值
		String finalUrl = requestResolver.resolveRequestUrl(url, charSet);
		// The request charset picks the response charset: gbk matches GBK ignoring case and yields
		// a GBKPostMethod, while a value such as ISO-8859-1 gives a plain PostMethod.
		PostMethod postMethod = newPostMethod(charSet,finalUrl);
		postMethod.setRequestBody(paramPairs);
		requestResolver.resolveHttpMethod(postMethod,charSet);
		// 打印请求参数
		String sParams = "url:" + url + " params:"
				+ ToStringBuilder.reflectionToString(paramPairs);
		getLogger().info(sParams + " prepare for sending!");
		return super.executeRequest(postMethod, charSet);
	}
	/**
	 * 填充utf8返回值类型
	 */
	private static class Utf8PostMethod extends PostMethod{
		public Utf8PostMethod(String uri){
			super(uri);
		}
		@Override
		public String getResponseCharSet() {
			// Whatever the response headers say, this method reports UTF-8 to any code asking for
			// the response charset.
			return "UTF-8";
		}
	}
	/**
	 * 填充gbk返回值类型
	 */
	private static class GBKPostMethod extends PostMethod{
		public GBKPostMethod(String uri){
			super(uri);
		}
		@Override
		public String getResponseCharSet() {
			// Same override as the UTF-8 class, reporting GBK.
			return "GBK";
		}
	}
	
	/**
	 * 上送编码为UTF-8或GBK时做转型,以适应response读取编码
	 * @param charSet
	 * @param url
	 * @return
	 */
	private PostMethod newPostMethod(String charSet, String url) {
		if(StringUtil.isEqualsIgnoreCase("UTF-8", charSet)){
			return new Utf8PostMethod(url);
		} else if(StringUtil.isEqualsIgnoreCase("GBK", charSet)){
			return new GBKPostMethod(url);
		}
		return new PostMethod(url);
	}
	
	/**
	 * 简单测试
	 * @param args
	 */
	public static void main(String[] args) {
		GenericHttpClient inst = new GenericHttpClient();
		// The override keeps the URL unchanged and, for a POST, sets a text content type and a
		// fixed JSON body that replaces the form body.
		inst.setRequestResolver(new DefaultRequestResolver(){
			@Override
			public void resolveHttpMethod(HttpMethod method, String charSet) {
				method.addRequestHeader(HttpClientConstants.KEY_CONTENT_TYPE, HttpClientConstants.CONTENT_TYPE_TEXT);
				if(method instanceof PostMethod){
					PostMethod postMethod = (PostMethod)method;
					String requestBody = "{\"alarmSource\":\"monitor\",\"alarmContent\":\"OH~OH\",\"sendway\":\"phone\",\"alarmReceiver\":\"00000000\",\"receiverPhone\":\"10000000000\",\"receiverMail\":\"\"}";
					postMethod.setRequestBody(requestBody);
				}
			}
			@Override
			public String resolveRequestUrl(String url, String charSet) {
				return url;
			}
		});
		// Creates the HTTP client and keeps the custom resolver, since it is already set.
		inst.initStrategies();
		String gateUrl = args.length > 0 ? args[0] : "http://monitor.example/monitor-alarmcenter/alarmService/alarmNotice";
		// Sends no parameter map; the body comes from the override, and gbk selects GBKPostMethod.
		inst.executeRequest(null, gateUrl, "gbk");
	}
}
