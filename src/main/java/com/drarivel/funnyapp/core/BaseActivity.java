/*
 * Every screen extends it to get the status bar setting in onCreate and one reusable loading
 * dialog per activity.
 */
package com.drarivel.funnyapp.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen: a light status bar unless isLightStatusBar says no, and a loading dialog.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()) {
            // setSystemUiVisibility replaces the whole flag set, so only the light status bar flag
            // stays on.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    public void showLoadingDialog() {
        // Created on first use and then reused, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing before the first show or when the dialog is already hidden, so it can sit
        // in any finish callback.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
