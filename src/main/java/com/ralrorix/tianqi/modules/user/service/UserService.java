/*
 * Holds the service's controller name and an inner handler that turns a JSON object into a User
 * carrying only the mobile field.
 */
package com.ralrorix.tianqi.modules.user.service;

import com.ralrorix.tianqi.modules.user.model.User;
import com.ralrorix.tianqi.services.BaseEntityJsonResponseHandler;
import com.ralrorix.tianqi.services.BaseService;

import org.json.JSONObject;

public class UserService extends BaseService {

    private final String CONTROLLER = "user";

    public UserService() {

    }

    public class UserJsonResponseHandler extends BaseEntityJsonResponseHandler<User> {

        @Override
        protected User parse(JSONObject json) throws Exception {
            User user = new User();

            // A missing mobile key gives optString's default instead of an exception.
            user.setMobile(json.optString("mobile"));

            return user;
        }
    }
}
