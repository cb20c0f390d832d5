/*
 * Unchecked exception for RSA failures, with four constructors: no arguments, message, message
 * with cause, or cause alone.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.exception;

public class RSAException extends RuntimeException {

	private static final long serialVersionUID = -6125473093214851390L;

	public RSAException() {
		super();
	}

	public RSAException(String message) {
		super(message);
	}

	public RSAException(String message, Throwable cause) {
		super(message, cause);
	}

	public RSAException(Throwable cause) {
		super(cause);
	}
}
