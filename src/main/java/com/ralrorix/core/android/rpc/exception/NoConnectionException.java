/*
 * Network failure for the case where no connection is available; constructors only.
 */
package com.ralrorix.core.android.rpc.exception;

public class NoConnectionException extends NetworkException
{
	private static final long serialVersionUID = 3957292198672269055L;

	public NoConnectionException()
	{
		super();
	}

	public NoConnectionException(Throwable e)
	{
		super(e);
	}
}
