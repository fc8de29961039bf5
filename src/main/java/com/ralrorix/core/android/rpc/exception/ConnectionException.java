/*
 * Network-level failure for a connection that went wrong; it only forwards constructors.
 */
package com.ralrorix.core.android.rpc.exception;

public class ConnectionException extends NetworkException
{
	private static final long serialVersionUID = 3957292198672269055L;

	public ConnectionException()
	{
		super();
	}

	public ConnectionException(Throwable e)
	{
		super(e);
	}
}
