/*
 * Static helpers that screens call for short toasts, for opening a screen from a schema string
 * such as Feed's schemas, and for sharing a ShareInfo through ShareHelper. route is the general
 * path; personalPage is a fixed one that takes a parameter map.
 */
package com.drarivel.funnyapp.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarivel.funnyapp.common.model.ShareInfo;
import com.drarivel.funnyapp.common.result.ShareHelper;
import com.drarivel.funnyapp.detail.image.ImageDetailActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;

import java.util.Map;

/**
 * Toasts, screens opened by schema, and sharing.
 */
public class AppHelper {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the profile of params' "person_id".
     */
    public static void personalPage(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // The map's person_id becomes the user_id extra, the same extra name that route gives this
        // screen.
        intent.putExtra("user_id", params.get("person_id"));
        context.startActivity(intent);
    }

    /**
     * funnyapp://personal_center?user_id=U or funnyapp://image_detail?feed_id=F opens that screen,
     * with each query parameter as a string extra.
     */
    public static void route(Context context, String schema) {
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        Uri uri = Uri.parse(schema);
        Class<?> screen;
        // Only the host is compared and the scheme is not checked; any other host opens nothing.
        if ("personal_center".equals(uri.getHost())) {
            screen = PersonalCenterActivity.class;
        } else if ("image_detail".equals(uri.getHost())) {
            screen = ImageDetailActivity.class;
        } else {
            return;
        }
        Intent intent = new Intent(context, screen);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        context.startActivity(intent);
    }

    /**
     * Shares the page to the default platforms.
     */
    public static void share(Context context, ShareInfo info) {
        // The context is cast to Activity, so callers must pass one; any other Context throws
        // ClassCastException.
        ShareHelper.getInstance().shareWebDefaultMedia((Activity) context, info.title, info.desc, info.url, info.imageUrl);
    }
}
