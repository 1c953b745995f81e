/*
 * Keeps the running Application in a static field, set in onCreate, so PreferenceHelper and
 * ApiRequest's toast can reach a Context. getInstance returns null before that point.
 */
package com.drarivel.funnyapp.core;

import android.app.Application;

import com.drarivel.funnyapp.common.result.ShareHelper;

/**
 * The application. Sharing and sign-in are set up once it is created.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ShareHelper.getInstance().init();
    }
}
