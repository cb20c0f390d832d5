/*
 * Unchecked DSAException subtype for a missing key pair, so handlers that catch DSAException also
 * catch it; its constructors only pass message and cause on.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.exception;

public class NoSuchKeyPairException extends DSAException {

	private static final long serialVersionUID = -915300555112305712L;

	public NoSuchKeyPairException() {
		super();
	}

	public NoSuchKeyPairException(String message) {
		super(message);
	}

	public NoSuchKeyPairException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchKeyPairException(Throwable cause) {
		super(cause);
	}
}
