/*
 * Takes everything it needs from intent extras: the picked file's path and name, its av_type, and
 * the storage endpoint, bucket, directory and temporary credentials. Publishing first PUTs the
 * file to storage with signed headers, and only when that succeeds sends /feed/publish with the
 * object key and the typed intro. The loading dialog covers only the upload and is dismissed in
 * the upload's onFinish, before /feed/publish answers.
 */
package com.drarivel.funnyapp.publish;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.chooseav.ChooseAvActivity;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.http.ApiRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import platform.http.callback.SimpleCallback;

/**
 * Publishes the picked file: uploads it to storage with the credentials that came with it, then
 * /feed/publish with the intro.
 */
public class PublishAvActivity extends BaseActivity implements View.OnClickListener {
    private EditText introEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_av_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.file_name_text_view)).setText(getIntent().getStringExtra("selected_file_name"));
        introEditText = findViewById(R.id.intro_edit_text);
        findViewById(R.id.publish_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                finish();
                break;
            case R.id.publish_button:
                publish();
                break;
        }
    }

    private void publish() {
        // The object key is the bucket, a slash, then ObjectDir joined directly to the file name.
        // For example, bucket b, ObjectDir u1/ and a.mp4 give b/u1/a.mp4.
        final String object = getIntent().getStringExtra("Bucket") + "/" + getIntent().getStringExtra("ObjectDir")
                + getIntent().getStringExtra("selected_file_name");
        Map<String, String> headers = new HashMap<>();
        headers.put("AccessKeyId", getIntent().getStringExtra("AccessKeyId"));
        headers.put("SecurityToken", getIntent().getStringExtra("SecurityToken"));
        // Signs the unencoded key, while the URL below carries the encoded one.
        headers.put("Signature", sign(object, getIntent().getStringExtra("AccessKeySecret")));
        showLoadingDialog();
        // Uri.encode keeps slashes and escapes everything else, so a space in the file name
        // becomes %20 in the URL.
        ApiRequest.upload(getIntent().getStringExtra("endpoint") + "/" + Uri.encode(object, "/"), headers,
                new File(getIntent().getStringExtra("selected_path")), new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        Map<String, String> params = new HashMap<>();
                        // The server receives the same object key that was uploaded.
                        params.put("object", object);
                        params.put("intro", introEditText.getText().toString());
                        // A missing av_type extra counts as ChooseAvActivity.VIDEO_TYPE.
                        params.put("av_type", String.valueOf(getIntent().getIntExtra("av_type", ChooseAvActivity.VIDEO_TYPE)));
                        new ApiRequest("/feed/publish").get(params, new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                AppHelper.toast(PublishAvActivity.this, "发布成功");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * HMAC-SHA1 of the object key with the secret, in Base64.
     */
    private static String sign(String object, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The secret and the key are both encoded as UTF-8 bytes before the HMAC is computed.
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(object.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure here, such as a missing algorithm, is rethrown unchecked, so publish
            // stops before the loading dialog is shown.
            throw new IllegalStateException(e);
        }
    }
}
