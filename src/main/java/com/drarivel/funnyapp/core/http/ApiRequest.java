/*
 * get builds its URL from AppConfig.serverAddress at call time and merges CommonParams into the
 * query. upload goes straight to a given storage URL. Both share one failure listener that toasts
 * the server's message with the application context.
 */
package com.drarivel.funnyapp.core.http;

import com.drarivel.funnyapp.AppConfig;
import com.drarivel.funnyapp.core.App;
import com.drarivel.funnyapp.core.helper.AppHelper;

import java.io.File;
import java.util.Map;

import platform.http.HttpRequest;
import platform.http.responsehandler.AbstractResponseHandler;

/**
 * A request to the app's server. A non-zero code shows its msg as a toast.
 */
public class ApiRequest {
    private static final HttpRequest.FailureListener TOAST = new HttpRequest.FailureListener() {
        @Override
        public void onFailure(int code, String msg) {
            AppHelper.toast(App.getInstance(), msg);
        }
    };

    private final String path;

    public ApiRequest(String path) {
        this.path = path;
    }

    /**
     * GET server address + path, with params and the common parameters as the query.
     */
    public void get(Map<String, String> params, AbstractResponseHandler handler) {
        Map<String, String> query = CommonParams.get();
        // Caller params are added last, so a caller key such as version overrides the common one.
        query.putAll(params);
        HttpRequest.get(AppConfig.serverAddress + path, query, handler, TOAST);
    }

    /**
     * PUTs file to url, a storage address that the server gave, with headers.
     */
    public static void upload(String url, Map<String, String> headers, File file, AbstractResponseHandler handler) {
        // No common parameters or token are added; only the given headers go with the file.
        HttpRequest.request("PUT", url, headers, file, handler, TOAST);
    }
}
