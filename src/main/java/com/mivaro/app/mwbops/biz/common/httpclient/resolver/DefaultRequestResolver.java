/*
 * Turns a parameter map into HTTP request pieces: either multipart string parts or name-value
 * pairs, with keys converted by StringUtil.toLowerCaseWithUnderscores. It also builds a URL that
 * carries the encoding parameter and a Content-Type header that carries the charset. Both map
 * conversions drop null values. For multipart bodies the charset travels as an extra part and no
 * header is added; for other bodies it goes into the Content-Type header.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.resolver;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class DefaultRequestResolver implements RequestResolver {

	/**
	 * 实现的关键在<code>StringUtil.toLowerCaseWithUnderscores</code>方法，参数名转换为下划线风格， 如inputCharset
	 * ==> input_charset
	 * 
	 */
	@Override
	public List<Part> resolveParams4MultiPart(Map<String, String> params, String charSet) {

		List<Part> partList = new ArrayList<Part>();
		// Null or empty input returns an empty list, which also has no encoding part.
		if (null == params || params.isEmpty()) {
			return partList;
		}
		
		for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			String value = params.get(key);
			if (null == value) {
				continue;
			}
			partList.add(new StringPart(StringUtil.toLowerCaseWithUnderscores(key), value, charSet));
		}
		
		// Added after all non-null parameters, so every non-empty multipart body also carries the
		// charset.
		partList.add(new StringPart(HttpClientConstants.KEY_ENCODING, charSet));
		return partList;
	}
	
	@Override
	public Set<NameValuePair> resolveParams(Map<String, String> params, String charSet) {

		// A HashSet keeps no parameter order, and identical name-value pairs collapse into one.
		Set<NameValuePair> pairs = new HashSet<NameValuePair>();
		if (null == params || params.isEmpty()) {
			return pairs;
		}
		
		for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			String value = params.get(key);
			if (null == value) {
				continue;
			}
			pairs.add(new NameValuePair(StringUtil.toLowerCaseWithUnderscores(key), value));
		}
		return pairs;
	}

	
	
	@Override
	public String resolveRequestUrl(String url, String charSet) {
		StringBuffer sb = new StringBuffer();
		if(url != null && url.indexOf("?") > 0){
			sb.append(url + "&" + HttpClientConstants.KEY_ENCODING  + "=" +charSet);
		}else{
			sb.append(url + "?" + HttpClientConstants.KEY_ENCODING  + "=" +charSet);
		}
		
		return sb.toString();
	}

	@Override
	public void resolveHttpMethod(HttpMethod method, String charSet) {
		// 判断method是否带请求体
		if (method instanceof EntityEnclosingMethod) {
			EntityEnclosingMethod entityMethod = (EntityEnclosingMethod) method;
			
			// 如果是MultipartRequestEntity不需要设置字符集
			if (entityMethod.getRequestEntity() instanceof MultipartRequestEntity) {
				return;
			}
		}
		
		//添加字符集到Content-Type
		method.addRequestHeader(HttpClientConstants.KEY_CONTENT_TYPE, HttpClientConstants.HEAD_CONTENT_TYPE_TEXT + "charset=" + charSet);
	}

}
