// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
// share() sends to the one platform set; open() to the first platform of the display list that
// is present. An absent platform answers onError with 错误码：2008.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final UMShareAPI api;
    private SHARE_MEDIA platform;
    private List<SHARE_MEDIA> displayList = new ArrayList<>();
    public String subject;
    public String text;
    public final List<Object> media = new ArrayList<>();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.api = UMShareAPI.get(activity);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = Arrays.asList(list);
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media.add(media);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Calls the listener at once, from onStart to one outcome; the public SDK hands the share to
     * the platform and reports back later.
     */
    public void share() {
        api.lastShare = this;
        listener.onStart(platform);
        if (!api.isInstall(null, platform)) {
            listener.onError(platform, new Throwable(UMShareAPI.NOT_INSTALLED));
        } else if (api.userCancels) {
            listener.onCancel(platform);
        } else {
            listener.onResult(platform);
        }
    }

    /**
     * Picks the first installed platform itself; the public SDK shows a share board so the user
     * chooses from the display list.
     */
    public void open() {
        for (SHARE_MEDIA candidate : displayList) {
            if (api.isInstall(null, candidate)) {
                setPlatform(candidate).share();
                return;
            }
        }
        if (!displayList.isEmpty()) {
            setPlatform(displayList.get(0)).share();
        }
    }
}
