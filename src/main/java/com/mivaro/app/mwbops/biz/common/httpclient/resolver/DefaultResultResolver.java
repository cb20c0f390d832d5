/*
 * Picks how to hold a response body from its Content-Type header. XML types get an XmlResultHolder
 * and all other types get a StringResultHolder, both built with the caller's charset.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.resolver;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;
import com.mivaro.app.mwbops.biz.common.httpclient.result.StringResultHolder;
import com.mivaro.app.mwbops.biz.common.httpclient.result.XmlResultHolder;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;

public class DefaultResultResolver implements ResultResolver {

	@Override
	public ResultHolder resolveResponse(HttpMethod httpMethod, String charSet) {
		Header contentTypeHeader = httpMethod.getResponseHeader(HttpClientConstants.KEY_CONTENT_TYPE);
		String contentType = null == contentTypeHeader ? null : contentTypeHeader.getValue();
		// A missing or blank header returns null, so callers must handle getting no holder.
		if (StringUtil.isBlank(contentType)) {
			return null;
		}

		ResultHolder resultHolder = null;
		// Prefix matching is case-sensitive and is not affected by parameters such as a trailing
		// charset.
		if (contentType.startsWith(HttpClientConstants.CONTENT_TYPE_XML)) {
			resultHolder = new XmlResultHolder(charSet);
		} else if (contentType.startsWith(HttpClientConstants.CONTENT_TYPE_TEXT)) {
			resultHolder = new StringResultHolder(charSet);
		}

		return null == resultHolder ? new StringResultHolder(charSet) : resultHolder;
	}

}
