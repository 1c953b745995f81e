/*
 * Shows the settings screen: a title, the app's version name, a privacy policy button that opens a
 * web page in WebShellActivity, and a logout button. Logout is a server call first, and the local
 * account is cleared and the screen closed only in that call's success callback.
 */
package com.drarivel.funnyapp.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.WebShellActivity;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.core.http.CommonParams;

import java.util.HashMap;

import platform.http.callback.SimpleCallback;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        TextView textView = findViewById(R.id.title_bar_text_view);
        textView.setText("系统设置");

        TextView currentVersionTextView = findViewById(R.id.current_version_text_view);
        currentVersionTextView.setText(CommonParams.getVersionName());

        findViewById(R.id.privacy_policy_button).setOnClickListener(this);

        findViewById(R.id.logout_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_policy_button: {
                // The page address is passed to WebShellActivity in the "url" extra.
                Intent intent = new Intent(this, WebShellActivity.class);
                intent.putExtra("url", "https://img.cdn.example/na/materials/2019-11-25/96cbaae3.html");
                startActivity(intent);
                break;
            }
            case R.id.title_bar_left_button: {
                finish();
                break;
            }
            case R.id.logout_button: {
                // The request carries no parameters of its own.
                HashMap<String, String> params = new HashMap<>();
                new ApiRequest("/user/logout").get(params, new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        // Local logout and closing the screen happen only in the success callback.
                        AccountManager.getInstance().logout();
                        SettingActivity.this.finish();
                    }
                });
                break;
            }
        }
    }
}
