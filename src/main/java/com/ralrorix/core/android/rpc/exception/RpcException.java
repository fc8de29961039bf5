/*
 * Server-reported RPC error that holds a code as its message and a separate description. toString
 * always appends the description.
 */
package com.ralrorix.core.android.rpc.exception;

import com.ralrorix.core.android.lang.SystemException;

public class RpcException extends SystemException
{
	private static final long serialVersionUID = 7813351589632610086L;
	private String description;

	public RpcException()
	{
		super();
	}

	public RpcException(String s)
	{
		super(s);
	}

	public RpcException(String s, String description)
	{
		super(s);
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String toString()
	{
		String superString = super.toString();
		// A null description is still appended and reads ", Description: null", because
		// StringBuffer writes null as that text.
		StringBuffer sb = new StringBuffer(superString).append(", Description: ").append(this.description);
		return sb.toString();
	}
}
