/*
 * Signals an authentication failure through the remote-server branch of the exception hierarchy.
 */
package com.ralrorix.core.android.rpc.exception;

public class AuthFailureException extends RemoteServerException
{
	private static final long serialVersionUID = -4558183811980326808L;

	public AuthFailureException()
	{
		super();
	}

	public AuthFailureException(Throwable e)
	{
		super(e);
	}
}
