/*
 * Turns the record or recordset that JsonResponseHandler.parse hands over into typed entities.
 * Both hooks are final and send each JSON object through the subclass's parse, then through
 * setEntityId when an "id" node exists, so subclasses supply only those two steps. Results stay in
 * fields that the getters read. The data set is assembled lazily from the parsed items and the
 * paging the base parse stored.
 */
package com.ralrorix.core.android.rpc.json;

import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenericEntityJsonResponseHandler<E extends Entity<? extends Serializable>> extends
		JsonResponseHandler
{
	private E parsedEntity;

	private List<E> parsedItems;

	private DataSet<E> parsedDataSet;

	public GenericEntityJsonResponseHandler()
	{
		super();
	}

	public GenericEntityJsonResponseHandler(String response)
	{
		super(response);
	}

	public E getParsedEntity()
	{
		return parsedEntity;
	}

	public List<E> getParsedItems()
	{
		return parsedItems;
	}

	public DataSet<E> getParsedDataSet()
	{
		// The data set is built on the first call and then cached. A later parse does not refresh
		// it unless setParsedDataSet replaces or clears it.
		if (parsedDataSet == null)
		{
			parseDataset();
		}
		return parsedDataSet;
	}

	protected void parseDataset()
	{
		parsedDataSet = new DataSet<E>();
		parsedDataSet.setData(getParsedItems());
		parsedDataSet.setPaging(getPaging());
	}

	public void setParsedDataSet(DataSet<E> parsedDataSet)
	{
		this.parsedDataSet = parsedDataSet;
	}

	@Override
	public final void parseRecord(JSONObject jsonObject) throws Exception
	{
		this.parsedEntity = parseEntity(jsonObject);
	}

	@Override
	public final void parseRecordset(JSONArray jsonArray) throws Exception
	{
		// A fresh list is made on each call. Array entries that are not JSON objects, and entities
		// that parse returns as null, are skipped, so the list can be shorter than the array.
		this.parsedItems = new ArrayList<E>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null)
			{
				E item = parseEntity(jsonObject);
				if (item != null)
				{
					parsedItems.add(item);
				}
			}
		}
	}

	@Override
	protected String getIdNodeName()
	{
		return "id";
	}

	private E parseEntity(JSONObject jsonObject) throws Exception
	{
		E entity = parse(jsonObject);
		if (entity != null)
		{
			// Without an "id" node setEntityId is not called and the entity is returned as parse
			// built it.
			if (jsonObject.has(getIdNodeName()))
			{
				setEntityId(entity, jsonObject);
			}
		}
		return entity;
	}

	protected abstract void setEntityId(Entity<?> entity, JSONObject jsonObject) throws Exception;

	protected Date getDate(JSONObject jsonObject, String name) throws JSONException
	{
		// optLong gives 0 for a missing or unreadable value, and 0 becomes the epoch.
		long sec = jsonObject.optLong(name);
		return getDateTime(sec);
	}

	public Date getDateTime(long timestamp)
	{
		// The timestamp is taken as seconds: 90 becomes a Date 90000 ms after the epoch.
		return new Date(timestamp * 1000);
	}

	/**
	 * A generic EntityJsonResponseHandler Parser
	 */
	protected abstract E parse(JSONObject jsonObject) throws Exception;
}
