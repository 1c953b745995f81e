/*
 * Never shows anything: both a fresh start and a reused instance pass their intent to ShareHelper
 * and finish at once.
 */
package com.drarivel.funnyapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarivel.funnyapp.common.result.ShareHelper;

/**
 * Weixin's callback screen: hands its intent to ShareHelper and closes.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.getInstance().handleWeixinIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just handled.
        setIntent(intent);
        ShareHelper.getInstance().handleWeixinIntent(intent);
        finish();
    }
}
