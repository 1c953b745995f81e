/*
 * Opens a bare WebView on the page in the "url" extra, with a back button that finishes the
 * screen. The WebView keeps its default settings, so JavaScript stays off and nothing else is
 * configured.
 */
package com.drarivel.funnyapp.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;

/**
 * Shows the page at the "url" extra.
 */
public class WebShellActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_shell_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
