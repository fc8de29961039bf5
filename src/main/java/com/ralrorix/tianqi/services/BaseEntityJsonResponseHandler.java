package com.ralrorix.tianqi.services;

import com.ralrorix.core.android.lang.entity.Entity;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.core.android.lang.entity.StringEntity;
import com.ralrorix.core.android.rpc.json.GenericEntityJsonResponseHandler;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Response handler for the app's entities: sets the id from the "id" node, as a number for
 * IntegerEntity and as text for StringEntity.
 */
public abstract class BaseEntityJsonResponseHandler<E extends Entity<? extends Serializable>> extends
        GenericEntityJsonResponseHandler<E> {

    @Override
    protected void setEntityId(Entity<?> entity, JSONObject jsonObject) throws Exception {
        if (entity instanceof IntegerEntity) {
            ((IntegerEntity) entity).setId(jsonObject.getInt(getIdNodeName()));
        } else if (entity instanceof StringEntity) {
            ((StringEntity) entity).setId(jsonObject.getString(getIdNodeName()));
        }
    }
}
