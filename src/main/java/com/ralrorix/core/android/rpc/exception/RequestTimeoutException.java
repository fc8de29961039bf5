/*
 * Network failure for a request that ran out of time; it only forwards to the NetworkException
 * constructors.
 */
package com.ralrorix.core.android.rpc.exception;

public class RequestTimeoutException extends NetworkException
{
	private static final long serialVersionUID = 5839928418769321587L;

	public RequestTimeoutException()
	{
		super();
	}

	public RequestTimeoutException(Throwable e)
	{
		super(e);
	}
}
