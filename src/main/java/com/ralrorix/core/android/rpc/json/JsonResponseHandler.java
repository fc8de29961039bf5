/*
 * Parses a JSON response body into status, error, data and paging, and leaves the data itself to
 * subclass hooks. parse keeps a fixed order. It checks the status first, then the error nodes, and
 * either check may throw and stop everything after it. Next it reads a recordset or else a single
 * record, then paging, then calls a free-form hook that sees the whole object. Node names come
 * from overridable getters, and every failure leaves parse as an unchecked SystemException.
 */
package com.ralrorix.core.android.rpc.json;

import com.ralrorix.core.android.lang.SystemException;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.ResponseHandler;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.JsonUtils;
import com.ralrorix.core.android.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends ResponseHandler
{
	private static final String TAG = JsonResponseHandler.class.getName();

	public JsonResponseHandler()
	{
		super();
	}

	public JsonResponseHandler(String response)
	{
		super();
		// Parsing during construction runs subclass overrides before the subclass's field
		// initializers. A field that a subclass fills in parse must therefore have no initializer,
		// or it is reset afterwards.
		parse(response);
	}

	@Override
	public void parse(String response)
	{
		// An empty response is skipped silently, leaving success and every parsed value untouched.
		if (!StringUtils.isEmpty(response))
		{
			try
			{
				// A leading byte order mark is dropped before JSON parsing.
				if (response.startsWith("\uFEFF"))
				{
					response = response.substring(1);
				}
				JSONObject jsonObject = new JSONObject(response);

				String statusNodeName = getStatusNodeName();

				if (jsonObject.has(statusNodeName))
				{
					LogUtils.d(TAG, "Parsed response status.");
					parseStatus(jsonObject);
				}
				// This check runs even without a status node, so an error node on its own still
				// throws.
				parseRemoteException(jsonObject);

				String recordsetNodeName = getRecordsetNodeName();
				String recordNodeName = getRecordNodeName();
				String pagingNodeName = getPagingNodeName();

				// The recordset wins: when it is present, the record node is never read. An empty
				// array calls no hook, so the subclass results stay as they were.
				if (hasRecordsetNode(jsonObject, recordsetNodeName))
				{
					LogUtils.d(TAG, "Parsed recordset node.");
					JSONArray jsonArray = jsonObject.optJSONArray(recordsetNodeName);
					if (jsonArray != null && jsonArray.length() > 0)
					{
						parseRecordset(jsonArray);
					}
				}
				else if (hasRecordNode(jsonObject, recordNodeName))
				{
					LogUtils.d(TAG, "Parsed record node.");
					JSONObject recordObject = jsonObject.optJSONObject(recordNodeName);
					if (recordObject != null)
					{
						parseRecord(recordObject);
					}
				}

				// Paging reuses the record-node test and is read whichever data branch ran.
				if (hasRecordNode(jsonObject, pagingNodeName))
				{
					LogUtils.d(TAG, "Parsed paging node.");
					JSONObject pagingObject = jsonObject.optJSONObject(pagingNodeName);
					if (pagingObject != null)
					{
						setPaging(parsePaging(pagingObject));
					}
				}
				parseJsonObjectFreely(jsonObject);
			}
			catch (Exception e)
			{
				// SystemException subclasses such as RemoteServerException and RpcException pass
				// through unchanged, so callers can catch them by type. Anything else, such as a
				// JSONException from malformed text, is wrapped.
				if (e instanceof SystemException)
				{
					throw (SystemException) e;
				}
				throw new SystemException(e);
			}
		}
	}

	protected void parseStatus(JSONObject jsonObject) throws Exception
	{
		if (validateNode(jsonObject, getStatusNodeName()))
		{
			int status = jsonObject.optInt(getStatusNodeName());
			// A status of 500 throws with the server's message and leaves success unset. The
			// thrown exception has status 0, because the message constructor does not set one. Any
			// other status only sets success, which is true only for 200, so 404 gives false
			// without an exception.
			if (status == 500)
			{
				String errorMsg = jsonObject.optString(getExceptionMessageNodeName());
				throw new RemoteServerException(errorMsg);
			}
			this.setSuccess(status == 200);
		}
	}

	protected void parseRemoteException(JSONObject jsonObject) throws Exception
	{
		// optString yields an empty string for a missing node, so both values are non-null. A code
		// of "200" means no error, even when a message is present. Otherwise, for example with
		// code "" and message "timeout", an RpcException is thrown with an empty code.
		String exceptionNodeValue = jsonObject.optString(getExceptionNodeName());
		String exceptionMessage = jsonObject.optString(getExceptionMessageNodeName());
		if (StringUtils.isNotEmpty(exceptionNodeValue) || StringUtils.isNotEmpty(exceptionMessage))
		{
			if (!exceptionNodeValue.equals("200"))
			{
				LogUtils.d(TAG, "Parsed exception node.");
				throw new RpcException(exceptionNodeValue, exceptionMessage);
			}
		}
	}

	protected void parseRecordset(JSONArray jsonArray) throws Exception
	{
	}

	protected void parseRecord(JSONObject jsonObject) throws Exception
	{
	}

	protected void parseJsonObjectFreely(JSONObject jsonObject) throws Exception
	{
	}

	protected static void parseStringArray(JSONObject jsonObject, String nodeName, List<String> container)
			throws Exception
	{
		if (jsonObject.has(nodeName))
		{
			// Unlike parseIntArray, getJSONArray throws if the node is not an array.
			JSONArray jsonArray = jsonObject.getJSONArray(nodeName);
			int arrLen = jsonArray.length();
			if (arrLen > 0)
			{
				for (int i = 0; i < arrLen; i++)
				{
					container.add(jsonArray.getString(i));
				}
			}
		}
	}

	protected static String[] parseStringArray(JSONArray jsonArray) throws Exception
	{
		// An empty array gives null rather than an empty array.
		if (jsonArray.length() == 0) return null;
		String[] arr = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++)
		{
			arr[i] = jsonArray.getString(i);
		}
		return arr;
	}

	protected static void parseIntArray(JSONObject jsonObject, String nodeName, List<Integer> container)
			throws Exception
	{
		if (jsonObject.has(nodeName))
		{
			JSONArray jsonArray = jsonObject.optJSONArray(nodeName);
			if (jsonArray != null)
			{
				int arrLen = jsonArray.length();
				if (arrLen > 0)
				{
					for (int i = 0; i < arrLen; i++)
					{
						container.add(jsonArray.getInt(i));
					}
				}
			}
		}
	}

	protected static int[] parseIntArray(JSONArray jsonArray) throws Exception
	{
		// The same null-for-empty rule applies as in parseStringArray.
		if (jsonArray.length() == 0) return null;
		int[] arr = new int[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++)
		{
			arr[i] = jsonArray.getInt(i);
		}
		return arr;
	}

	private boolean hasRecordsetNode(JSONObject jsonObject, String recordsetNodeName) throws JSONException
	{
		// optString renders a non-string node as its JSON text, so an array or object is tested
		// through that text.
		return jsonObject != null && jsonObject.has(recordsetNodeName)
				&& isNotEmpty(jsonObject.optString(recordsetNodeName));
	}

	private boolean hasRecordNode(JSONObject jsonObject, String recordNodeName) throws JSONException
	{
		return jsonObject != null && jsonObject.has(recordNodeName)
				&& isNotEmpty(jsonObject.optString(recordNodeName));
	}

	protected Paging parsePaging(JSONObject pagingObject) throws JSONException
	{
		// Missing paging fields default to 0 through optInt.
		Paging paging = new Paging();
		paging.setCurrentPage(pagingObject.optInt(getCurrentPageNodeName()));
		paging.setPageSize(pagingObject.optInt(getPageSizeNodeName()));
		paging.setPages(pagingObject.optInt(getPagesNodeName()));
		paging.setRecords(pagingObject.optInt(getRecordsNodeName()));
		return paging;
	}

	public static boolean validateNode(JSONObject jsonObject, String nodeName)
	{
		return JsonUtils.validateNode(jsonObject, nodeName);
	}

	public static boolean isNotEmpty(String value)
	{
		return JsonUtils.isNotEmpty(value);
	}
}
