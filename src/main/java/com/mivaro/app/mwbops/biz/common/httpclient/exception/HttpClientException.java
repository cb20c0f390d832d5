/*
 * Unchecked exception for HTTP request failures, carrying a message and optionally the underlying
 * cause.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.exception;

/**
 * HTTP请求异常
 */
public class HttpClientException extends RuntimeException {

	private static final long serialVersionUID = 4920215349822135218L;

	public HttpClientException(String message) {
		super(message);
	}

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
