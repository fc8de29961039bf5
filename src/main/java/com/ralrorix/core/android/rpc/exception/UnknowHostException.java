/*
 * Network-failure subtype with no state of its own, only forwarding constructors.
 */
package com.ralrorix.core.android.rpc.exception;

public class UnknowHostException extends NetworkException {

	public UnknowHostException() {
		super();
	}

	public UnknowHostException(Throwable e) {
		super(e);
	}
}
