/*
 * Sends a device's push token to the server for the current account's user. An empty or null token
 * returns before any request is built.
 */
package com.drarivel.funnyapp.core.push;

import android.text.TextUtils;

import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.core.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import platform.http.responsehandler.SimpleResponseHandler;

public class PushTokenBinder {
    public static void bindPushToken(String pushToken) {
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The user id comes from AccountManager's current user info at call time.
        params.put("userid", AccountManager.getInstance().getUserInfo().userId);
        params.put("device_type", "1");
        if (!TextUtils.isEmpty(pushToken)) {
            params.put("apns_token", pushToken);
            params.put("bind_type", "4");
        } else {
            params.put("bind_type", "0");
        }
        // The response is ignored; success does nothing and no failure handling is set here.
        new ApiRequest("/push/bind").get(params, new SimpleResponseHandler() {
            @Override
            public void onSuccess() {
            }
        });
    }
}
