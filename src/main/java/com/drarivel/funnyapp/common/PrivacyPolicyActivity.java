/*
 * Shows the policy and waits for the agree button; the screen has no decline action, so the user
 * can only agree or leave.
 */
package com.drarivel.funnyapp.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.PreferenceHelper;
import com.drarivel.funnyapp.main.MainActivity;

import de.greenrobot.event.EventBus;

/**
 * The privacy policy. Agreeing stores privacy_policy_confirmed = 1, opens a fresh home screen and
 * posts PrivacyAgreedEvent, which finishes the old one.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        findViewById(R.id.agree_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the new home screen starts. apply updates the in-memory value at
                // once, so any read there already sees 1.
                PreferenceHelper.putInt("privacy_policy_confirmed", 1);
                startActivity(new Intent(PrivacyPolicyActivity.this, MainActivity.class));
                // startActivity only queues the launch, so the new home screen does not exist yet
                // and only the old one can receive this event.
                EventBus.getDefault().post(new PrivacyAgreedEvent());
                finish();
            }
        });
    }
}
