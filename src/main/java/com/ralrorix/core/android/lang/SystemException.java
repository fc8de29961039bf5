/*
 * Defines an unchecked exception with the four usual constructors, each passing straight to
 * RuntimeException; ApplicationUtils wraps a missing package in it.
 */
package com.ralrorix.core.android.lang;

/**
 * Unchecked base of the framework's exceptions.
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SystemException() {
		super();
	}

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}
}
