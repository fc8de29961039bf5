/*
 * Holds the state a parse leaves behind, the success flag and the Paging, and supplies default
 * node names through overridable getters, so a subclass parses responses that differ only in node
 * names by overriding those getters. Nothing here calls parse; callers run it first, then read
 * isSuccess and getPaging.
 */
package com.ralrorix.core.android.rpc;

import com.ralrorix.core.android.lang.entity.Paging;

/**
 * Parses a remote response: keeps the success flag and the paging, and names the nodes the parser
 * reads; a subclass may rename them.
 */
public abstract class ResponseHandler
{
	/**
	 * False until a subclass's parse sets it.
	 */
	private boolean success;

	private Paging paging;

	public abstract void parse(String response);

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Paging getPaging()
	{
		return paging;
	}

	public void setPaging(Paging paging)
	{
		this.paging = paging;
	}

	protected String getStatusNodeName()
	{
		return "status";
	}

	protected String getExceptionNodeName()
	{
		return "exception";
	}

	protected String getExceptionMessageNodeName()
	{
		return "message";
	}

	protected String getRecordsetNodeName()
	{
		return "recordset";
	}

	protected String getRecordNodeName()
	{
		return "record";
	}

	protected String getPagingNodeName()
	{
		return "paging";
	}

	protected String getCurrentPageNodeName()
	{
		return "currentPage";
	}

	protected String getPageSizeNodeName()
	{
		return "pageSize";
	}

	protected String getPagesNodeName()
	{
		return "pages";
	}

	protected String getRecordsNodeName()
	{
		return "records";
	}

	protected String getIdNodeName()
	{
		return "id";
	}
}
