/*
 * Signs in in two steps. ShareHelper first signs in with the chosen platform and stores its
 * profile; PlatformLogin then reads that profile back and sends it to the server, whose answer
 * becomes the stored user. Each button builds its own PlatformLogin from a platform name and the
 * three setting keys to read. The screen finishes only when the server answers with a user.
 */
package com.drarivel.funnyapp.authentication;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.model.UserInfo;
import com.drarivel.funnyapp.common.result.ShareHelper;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * Sign-in with Weixin or QQ through ShareHelper, then /user/login with the platform's profile.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        findViewById(R.id.weixin_login_button).setOnClickListener(this);
        findViewById(R.id.qq_login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                finish();
                break;
            case R.id.weixin_login_button:
                // For example, the Weixin button sends platform "weixin" with the values stored
                // under weixin_openid, weixin_nickname and weixin_headimgurl.
                ShareHelper.getInstance().loginWeixin(this, new PlatformLogin("weixin", "weixin_openid", "weixin_nickname", "weixin_headimgurl"));
                break;
            case R.id.qq_login_button:
                ShareHelper.getInstance().loginQq(this, new PlatformLogin("qq", "qq_openid", "qq_screen_name", "qq_profile_image_url"));
                break;
        }
    }

    /**
     * Sends the profile that ShareHelper saved under the given setting keys to /user/login.
     */
    private class PlatformLogin implements ShareHelper.LoginCallback {
        private final String platform;
        /**
         * The setting keys come in a fixed order: openid, nickname, avatar. onSuccess reads them
         * by index, so the constructor calls must keep this order.
         */
        private final String[] keys;

        PlatformLogin(String platform, String... keys) {
            this.platform = platform;
            this.keys = keys;
        }

        @Override
        public void onSuccess() {
            ShareHelper shareHelper = ShareHelper.getInstance();
            Map<String, String> params = new HashMap<>();
            params.put("platform", platform);
            params.put("openid", shareHelper.readSetting(LoginActivity.this, keys[0]));
            params.put("nickname", shareHelper.readSetting(LoginActivity.this, keys[1]));
            params.put("avatar", shareHelper.readSetting(LoginActivity.this, keys[2]));
            // A failed request is reported by ApiRequest's toast listener, and the screen stays
            // open.
            new ApiRequest("/user/login").get(params, new ResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(@NonNull UserInfo user) {
                    AccountManager.getInstance().setUserInfo(user);
                    // The user is saved before the screen finishes, so CommonParams adds the new
                    // token to every later request.
                    finish();
                }
            });
        }

        @Override
        public void onFailure() {
            // The platform sign-in failed, so no request is sent and the screen stays open.
            AppHelper.toast(LoginActivity.this, "登录失败");
        }
    }
}
