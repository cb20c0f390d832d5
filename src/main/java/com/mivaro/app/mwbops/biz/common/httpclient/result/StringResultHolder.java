/*
 * Reads a whole response stream into one string, using the encoding given at construction, for
 * getContent and toString to return. A read failure is logged and rethrown as the unchecked
 * HttpClientException.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.result;

import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description:字符串返回结果
 */
public class StringResultHolder implements ResultHolder {
	private static final Logger logger = LoggerFactory.getLogger(StringResultHolder.class);

	/**
	 * Starts as an empty string, so toString and getContent return "" rather than null before read
	 * has run.
	 */
	private String content = "";

	private String encoding;

	public StringResultHolder(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void read(InputStream is) {
		try {
			content = IOUtils.toString(is, encoding);
		} catch (IOException e) {
			logger.error("read string error", e);
			throw new HttpClientException("read string error", e);
		}
	}

	@Override
	public String toString() {
		return content;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

}
