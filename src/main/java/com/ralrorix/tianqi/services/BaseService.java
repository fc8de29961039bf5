package com.ralrorix.tianqi.services;

import com.ralrorix.core.android.lang.entity.Entity;
import com.ralrorix.core.android.rpc.DefaultRemoteServiceCall;
import com.ralrorix.core.android.rpc.json.GenericEntityJsonResponseHandler;
import com.ralrorix.core.android.utils.DigitalUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's remote services: signs the request and posts it.
 */
public class BaseService {

    /**
     * Posts the signed request to the url and has the handler parse the reply.
     *
     * @param url     service url
     * @param sign    the signed request body, as getSignValue returns it
     * @param handler parses the reply into one entity
     * @return the parsed entity, or null when the handler does not mark the reply a success
     */
    protected <E extends Entity<? extends Serializable>> E getDetail(String url, String sign,
            GenericEntityJsonResponseHandler<E> handler) throws Exception {
        String response = new DefaultRemoteServiceCall().post(url, sign);
        handler.parse(response);
        return handler.isSuccess() ? handler.getParsedEntity() : null;
    }

    /**
     * Adds the "sign" field, the md5 of the request text without it, and returns the request
     * text to send.
     */
    protected String getSignValue(JSONObject json) throws JSONException {
        json.put("sign", DigitalUtils.md5(json.toString()));
        return json.toString();
    }
}
