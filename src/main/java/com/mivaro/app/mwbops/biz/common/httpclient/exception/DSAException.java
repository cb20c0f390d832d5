/*
 * Unchecked exception for DSA key and signing failures; its constructors only pass message and
 * cause on to RuntimeException.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.exception;

public class DSAException extends RuntimeException {

	private static final long serialVersionUID = 2654693697992214906L;

	public DSAException() {
		super();
	}

	public DSAException(String message) {
		super(message);
	}

	public DSAException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSAException(Throwable cause) {
		super(cause);
	}
}
