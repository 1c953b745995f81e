/*
 * Stores the signed-in user as one JSON string under a single preference key, and that string is
 * the only state. setUserInfo writes it, getUserInfo and isLoggedIn parse it again on every call,
 * and logout removes it and then tells EventBus listeners.
 */
package com.drarivel.funnyapp.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.drarivel.funnyapp.authentication.model.LogoutEvent;
import com.drarivel.funnyapp.authentication.model.UserInfo;
import com.drarivel.funnyapp.core.helper.PreferenceHelper;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user and token, kept in preferences so that they survive a restart.
 */
public class AccountManager {
    private static final String KEY_USER = "user_info";
    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Signed in means the stored user has a token, so a user saved without a token counts as
        // signed out.
        return getUserInfo().token != null;
    }

    /**
     * Never null: signed out, every field is null.
     */
    public UserInfo getUserInfo() {
        // With no stored string, parseObject receives null and yields null, which is why a
        // fallback follows.
        UserInfo user = JSON.parseObject(PreferenceHelper.getString(KEY_USER, null), UserInfo.class);
        return user != null ? user : new UserInfo();
    }

    /**
     * Keeps the user that /user/login gave, with its token.
     */
    public void setUserInfo(UserInfo user) {
        PreferenceHelper.putString(KEY_USER, JSON.toJSONString(user));
    }

    /**
     * Opens the login screen.
     */
    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A start from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        // The key is removed before the event is posted, so LogoutEvent listeners already see
        // isLoggedIn as false.
        PreferenceHelper.putString(KEY_USER, null);
        EventBus.getDefault().post(new LogoutEvent());
    }
}
