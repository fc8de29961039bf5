/*
 * Common parent of the network failures here, namely connection, no-connection, timeout and host
 * errors. It adds no state beyond SystemException.
 */
package com.ralrorix.core.android.rpc.exception;

import com.ralrorix.core.android.lang.SystemException;

public class NetworkException extends SystemException
{
	private static final long serialVersionUID = -4937942474603406556L;

	public NetworkException()
	{
		super();
	}

	public NetworkException(Throwable e)
	{
		super(e);
	}
}
