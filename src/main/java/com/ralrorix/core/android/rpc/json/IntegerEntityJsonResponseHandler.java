/*
 * Supplies the id step for entities with integer ids, so concrete subclasses only need to write
 * parse.
 */
package com.ralrorix.core.android.rpc.json;

import com.ralrorix.core.android.lang.entity.Entity;
import com.ralrorix.core.android.lang.entity.IntegerEntity;

import org.json.JSONObject;

public abstract class IntegerEntityJsonResponseHandler<E extends IntegerEntity> extends
		GenericEntityJsonResponseHandler<E>
{
	public IntegerEntityJsonResponseHandler()
	{
		super();
	}

	public IntegerEntityJsonResponseHandler(String response)
	{
		super(response);
	}

	@Override
	protected void setEntityId(Entity<?> entity, JSONObject jsonObject) throws Exception
	{
		// getInt throws JSONException if the id node cannot be read as a number, and the base
		// parse wraps that in SystemException.
		IntegerEntity integerEntity = (IntegerEntity) entity;
		integerEntity.setId(jsonObject.getInt(getIdNodeName()));
	}
}
