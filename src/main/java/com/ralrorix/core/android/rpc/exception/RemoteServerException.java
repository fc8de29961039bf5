/*
 * Server-side failure that carries an optional HTTP-style response status along with the usual
 * message and cause. A status of 0 means unset. The Throwable constructor copies the status from a
 * wrapped RemoteServerException, so rewrapping one keeps its code.
 */
package com.ralrorix.core.android.rpc.exception;

import com.ralrorix.core.android.lang.SystemException;

public class RemoteServerException extends SystemException
{
	private static final long serialVersionUID = 8190614223054714514L;

	// Server status:
	// 200 OK
	// 201 Created
	// 202 Accepted
	// 204 No Content
	// 301 Moved Permanently
	// 304 Not Modified
	// 400 Bad Request
	// 401 Unauthorized
	// 403 Forbidden
	// 404 Not Found
	// 500 Internal Server Error
	// 501 Not Implemented

	private int serverResponseStatus;

	public RemoteServerException()
	{
		super();
	}

	public RemoteServerException(String s, Throwable t)
	{
		super(s, t);
	}

	public RemoteServerException(String s)
	{
		super(s);
	}

	public RemoteServerException(Throwable e)
	{
		super(e);
		// Any other kind of cause leaves the status at 0.
		if (e instanceof RemoteServerException)
		{
			this.serverResponseStatus = ((RemoteServerException) e).getServerResponseStatus();
		}
	}

	public RemoteServerException(int serverResponseStatus)
	{
		super();
		this.serverResponseStatus = serverResponseStatus;
	}

	public int getServerResponseStatus()
	{
		return serverResponseStatus;
	}

	public void setServerResponseStatus(int serverResponseStatus)
	{
		this.serverResponseStatus = serverResponseStatus;
	}

	@Override
	public String toString()
	{
		String superString = super.toString();
		// A zero status is left out of the text. With 404 the result is the parent text followed
		// by ", Server Response Status: 404".
		if (this.serverResponseStatus != 0)
		{
			StringBuffer sb = new StringBuffer(superString).append(", Server Response Status: ").append(
					this.serverResponseStatus);
			return sb.toString();
		}
		return superString;
	}
}
