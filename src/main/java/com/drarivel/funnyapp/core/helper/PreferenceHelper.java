/*
 * Static access to one private preferences file named "app", which AccountManager,
 * PrivacyPolicyActivity and the tests read and write.
 */
package com.drarivel.funnyapp.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivel.funnyapp.core.App;

/**
 * The app's own preferences.
 */
public class PreferenceHelper {
    private static SharedPreferences preferences() {
        // Looked up through App on each call, so nothing here works before App.onCreate.
        return App.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply changes the value in memory at once and writes it to disk in the background.
        preferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
