/*
 * Failure to parse a server reply, typed as a RemoteServerException so that its Throwable
 * constructor keeps any wrapped status.
 */
package com.ralrorix.core.android.rpc.exception;

public class RpcParseException extends RemoteServerException
{
	private static final long serialVersionUID = -7018971773315954299L;

	public RpcParseException()
	{
		super();
	}

	public RpcParseException(String s, Throwable t)
	{
		super(s, t);
	}

	public RpcParseException(String s)
	{
		super(s);
	}

	public RpcParseException(Throwable e)
	{
		super(e);
	}
}
