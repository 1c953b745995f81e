/*
 * Builds a new map on each call, so ApiRequest can add to it freely. The token is read from the
 * stored user each time, so a new sign-in or a logout shows up in the very next request.
 */
package com.drarivel.funnyapp.core.http;

import android.content.pm.PackageManager;

import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.core.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters sent with every request: the app version, and the signed-in user's token.
 */
public class CommonParams {
    public static String getVersionName() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package sends an empty version rather than failing the request.
            return "";
        }
    }

    public static Map<String, String> get() {
        Map<String, String> params = new HashMap<>();
        params.put("version", getVersionName());
        if (AccountManager.getInstance().isLoggedIn()) {
            params.put("token", AccountManager.getInstance().getUserInfo().token);
        }
        return params;
    }
}
