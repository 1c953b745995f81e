// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
// A platform is absent, and each call answers onError with 错误码：2008, unless a test's own call
// to setPlatform makes it present with a profile (which may be null). State lives per application.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";
    private static UMShareAPI instance;

    private final Context context;
    private final Map<SHARE_MEDIA, Map<String, String>> present = new EnumMap<>(SHARE_MEDIA.class);
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    boolean userCancels;
    /** The last share sent, for a test to read. */
    public ShareAction lastShare;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    /** Test hook: makes a platform present, answering sign-in with profile. */
    public void setPlatform(SHARE_MEDIA media, Map<String, String> profile) {
        present.put(media, profile);
    }

    /** Test hook: the user cancels every later share and sign-in. */
    public void setUserCancels(boolean userCancels) {
        this.userCancels = userCancels;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return present.containsKey(media);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA media) {
        return authorized.contains(media);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (answer(media, 0, listener)) {
            authorized.add(media);
            listener.onComplete(media, 0, profile(media));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (answer(media, 2, listener)) {
            listener.onComplete(media, 2, profile(media));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        authorized.remove(media);
        listener.onComplete(media, 1, null);
    }

    /** Starts the call and answers absence or cancel; true when the platform goes on. */
    private boolean answer(SHARE_MEDIA media, int action, UMAuthListener listener) {
        listener.onStart(media);
        if (!present.containsKey(media)) {
            listener.onError(media, action, new Throwable(NOT_INSTALLED));
            return false;
        }
        if (userCancels) {
            listener.onCancel(media, action);
            return false;
        }
        return true;
    }

    private Map<String, String> profile(SHARE_MEDIA media) {
        return present.get(media) == null ? null : new HashMap<>(present.get(media));
    }
}
