package com.drarivel.funnyapp.common.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.App;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShareHelper {
    /**
     * Created on the first getInstance call and then reused, so every field below, including
     * shareApi and the WeChat auth state, lives on this one object.
     */
    private static ShareHelper instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so shareApi
     * set by init is visible to every later caller.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Assigned only in init; loginWeixin, loginQq, fetchQqInfo and logout all call through it, so
     * init must have run before any of them.
     */
    public UMShareAPI shareApi;
    /**
     * Created by the first sendWeixinAuth and reused after that; handleWeixinIntent does nothing
     * while it is still null.
     */
    private IWXAPI wxApi;
    /**
     * Set by sendWeixinAuth and cleared after one code is delivered, so it holds at most the
     * listener of the latest pending auth request.
     */
    private WxCallback wxCallback;
    /**
     * Six-digit state of the latest pending auth request; a response is accepted only when its
     * state equals this value, and the field is set to null once a code is passed on.
     */
    private String wxAuthState;

    /**
     * A null or empty imageUrl uses the bundled default icon and shares at once; otherwise the
     * image is first loaded as a Bitmap. Both paths end in shareWebImage, so the shared callback
     * receives the result.
     */
    public void shareWebFromUrl(final Activity activity, final String title, final String desc, final String url, String imageUrl, final SHARE_MEDIA media) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareWebImage(activity, title, desc, url, new UMImage(activity, R.drawable.share_icon_default), media);
        } else {
            // The share starts inside the onResourceReady(...) callback, so it runs after the Bitmap arrives,
            // not before this method returns.
            Glide.with(activity).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap resource,
                        GlideAnimation<? super Bitmap> glideAnimation) {
                    shareWebImage(activity, title, desc, url, new UMImage(activity, resource), media);
                }

            });
        }
    }

    /**
     * Delegates with defaultShareCallback, so the result also reaches EventBus subscribers,
     * subject to that callback's one-second window.
     */
    public void shareWebImage(final Activity activity, final String title, final String desc, final String url, UMImage imageMedia, final SHARE_MEDIA media) {
        shareWebImageCallback(activity, title, desc, url, imageMedia, defaultShareCallback, media);
    }

    /**
     * Builds a web card with title, description, thumb and url and sends it to the single platform
     * in media instead of opening a picker. The image is attached both as standalone media and as
     * the card's thumb. A null callback only skips the forwarding; the toasts still appear.
     */
    public void shareWebImageCallback(final Activity activity, final String title, final String desc, final String url, UMImage imageMedia, final ShareCallback callback, final SHARE_MEDIA media) {
        // WeChat credentials are set again before every share, while the QQ and Sina keys are set
        // only once, in init.
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(imageMedia);
        web.setDescription(desc);
        // setPlatform combined with share() goes straight to the given platform, with no selection
        // panel shown to the user.
        new ShareAction(activity).setPlatform(media).withSubject(title).withText(desc).withMedia(imageMedia).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only an error whose message contains this code text gets a platform prompt:
                // WeChat and Moments ask the user to install WeChat, QQ and Qzone ask for QQ, and
                // any other platform gets no toast at all. Every other error shows the generic
                // failure toast.
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                // The callback hears of the error whichever toast branch ran, including the branch
                // where no toast was shown.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Cancelling shows no toast; only the callback is told.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).share();
    }

    /**
     * Same flow as shareWebFromUrl but for a bare image: an empty url uses the default icon,
     * otherwise the Bitmap is loaded before shareImage runs.
     */
    public void shareImageFromUrl(final Activity activity, String imageUrl, final SHARE_MEDIA media) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareImage(activity, new UMImage(activity, R.drawable.share_icon_default), media);
        } else {
            // Only the success method of the target is overridden, so a failed load ends with no
            // share and no callback.
            Glide.with(activity).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap resource,
                        GlideAnimation<? super Bitmap> glideAnimation) {
                    shareImage(activity, new UMImage(activity, resource), media);
                }
            });
        }
    }

    /**
     * Routes to shareImageCallback with the shared debounced callback.
     */
    public void shareImage(final Activity activity, UMImage imageMedia, final SHARE_MEDIA media) {
        shareImageCallback(activity, imageMedia, defaultShareCallback, media);
    }

    /**
     * Sends one image straight to one platform, with no text or link attached; toasts and callback
     * handling match shareWebImageCallback.
     */
    public void shareImageCallback(final Activity activity, UMImage imageMedia, final ShareCallback callback, final SHARE_MEDIA media) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The image is set as its own thumbnail.
        imageMedia.setThumb(imageMedia);
        new ShareAction(activity).setPlatform(media).withMedia(imageMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).share();
    }

    /**
     * Shares a WeChat mini program card, always to WeChat, and always reports through
     * defaultShareCallback. Unlike the web variants there is no default icon here: imageUrl goes
     * to UMImage unchecked, even when empty.
     */
    public void shareMiniProgram(final Activity activity, String title, String desc, String webpageUrl, String imageUrl, String username, String path) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMMin umMin = new UMMin(webpageUrl);
        umMin.setThumb(new UMImage(activity, imageUrl));
        umMin.setTitle(title);
        umMin.setDescription(desc);
        umMin.setPath(path);
        umMin.setUserName(username);
        new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (defaultShareCallback != null) {
                    defaultShareCallback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                if (defaultShareCallback != null) {
                    defaultShareCallback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (defaultShareCallback != null) {
                    defaultShareCallback.onCancel();
                }
            }
        }).share();
    }

    /**
     * Example: username "u1" with path "pages/index" shares a mini program to WeChat; if either is
     * null or empty it falls back to a web card offered across WeChat, Moments, QQ and Qzone.
     */
    public void shareMiniProgramOrWeb(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl, String username, String path) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(path)) {
            shareMiniProgram(activity, title, desc, webpageUrl, imageUrl, username, path);
            return;
        }
        shareWebDefaultMedia(activity, title, desc, webpageUrl, imageUrl);
    }

    /**
     * Shared callback plus the default four-platform list.
     */
    public void shareWebDefaultMedia(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl) {
        shareWebWithCallback(activity, title, desc, webpageUrl, imageUrl, defaultShareCallback);
    }

    /**
     * Fixes the picker to WeChat, WeChat Moments, QQ and Qzone, in that order, with a
     * caller-supplied callback.
     */
    public void shareWebWithCallback(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl, ShareCallback callback) {
        shareWebToMediaWithCallback(activity, title, desc, webpageUrl, imageUrl, callback, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    /**
     * The caller picks the platforms; the result goes to the shared callback.
     */
    public void shareWebToMedia(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl, final SHARE_MEDIA... media) {
        shareWebToMediaWithCallback(activity, title, desc, webpageUrl, imageUrl, defaultShareCallback, media);
    }

    /**
     * Unlike shareWebImageCallback, this offers a picker limited to the given platforms rather
     * than sending to one; the platform the user picks arrives as share_media in each listener
     * event.
     */
    public void shareWebToMediaWithCallback(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl, final ShareCallback callback, final SHARE_MEDIA... media) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMImage image;
        // A non-empty url is handed to UMImage as a string rather than a preloaded Bitmap, unlike
        // shareWebFromUrl.
        if (TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(activity, R.drawable.share_icon_default);
        } else {
            image = new UMImage(activity, imageUrl);
        }

        UMWeb web = new UMWeb(webpageUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);

        // setDisplayList followed by open() shows the share panel; the one listener serves
        // whichever listed platform the user picks.
        new ShareAction(activity).setDisplayList(media).withSubject(title).withText(desc).withMedia(image).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).open();
    }

    /**
     * Same card and picker as shareWebToMediaWithCallback, but the raw UMShareListener events,
     * including onStart and the Throwable, go to the caller's listener after this class's own
     * toasts. A null listener still gets the toasts.
     */
    public void shareWebWithListener(final Activity activity, String title, String desc, final String webpageUrl, String imageUrl, final UMShareListener listener, final SHARE_MEDIA... media) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMImage image;
        if (TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(activity, R.drawable.share_icon_default);
        } else {
            image = new UMImage(activity, imageUrl);
        }

        UMWeb web = new UMWeb(webpageUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);

        new ShareAction(activity).setDisplayList(media).withSubject(title).withText(desc).withMedia(image).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Only this variant forwards onStart; the other share listeners leave it empty.
                if (listener != null) {
                    listener.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (listener != null) {
                    listener.onResult(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                // The caller receives the original Throwable, so it can look at the error itself.
                if (listener != null) {
                    listener.onError(share_media, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onCancel(share_media);
                }
            }
        }).open();
    }

    /**
     * Image share through the default five-platform picker with the shared callback.
     */
    public void shareImageDefault(final Activity activity, final String imageUrl) {
        shareImageWithListener(activity, imageUrl, defaultShareCallback);
    }

    /**
     * Adds Sina Weibo to the four platforms used for web shares, so the picker offers five.
     */
    public void shareImageWithListener(final Activity activity, final String imageUrl, final ShareCallback callback) {
        shareImageToMediaWithCallback(activity, imageUrl, callback, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
    }

    /**
     * The caller picks the platforms; the result goes to the shared callback.
     */
    public void shareImageToMedia(final Activity activity, final String imageUrl, final SHARE_MEDIA... media) {
        shareImageToMediaWithCallback(activity, imageUrl, defaultShareCallback, media);
    }

    /**
     * Picker-based counterpart of shareImageCallback; the image is built from the url string with
     * no empty check and serves as its own thumbnail.
     */
    public void shareImageToMediaWithCallback(final Activity activity, final String imageUrl, final ShareCallback callback, final SHARE_MEDIA... media) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMImage image = new UMImage(activity, imageUrl);
        image.setThumb(image);
        new ShareAction(activity).setDisplayList(media).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                AppHelper.toast(App.getInstance(), "分享成功");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (throwable.getMessage().contains("错误码：2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        AppHelper.toast(App.getInstance(), "需安装微信后再分享");
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        AppHelper.toast(App.getInstance(), "需安装QQ后再分享");
                    }
                } else {
                    AppHelper.toast(App.getInstance(), "分享失败");
                }
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).open();
    }

    /**
     * Shared by every share call that does not supply its own callback. Repeated events within
     * CLICK_INTERVAL_MS of the last accepted one are dropped. The window is shared across
     * onSuccess, onError and onCancel, so an error right after a success is also dropped.
     */
    private ShareCallback defaultShareCallback = new ShareCallback() {
        // Events closer together than this are collapsed into the first one.
        private static final int CLICK_INTERVAL_MS = 1000;
        // Starts at 0, so the first event after launch always passes: current time minus 0 is far
        // above 1000.
        private long lastClickTime = 0;

        @Override
        public void onSuccess() {
            // Worked example: events at 5000 ms, 5600 ms and 6000 ms. The first is accepted; 5600
            // − 5000 = 600 is below 1000, so it is dropped and lastClickTime stays 5000; 6000 −
            // 5000 = 1000 is not below 1000, so it is accepted.
            if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                return;
            }
            // The stamp moves only on accepted events, so a run of dropped events does not extend
            // the window.
            lastClickTime = System.currentTimeMillis();
            // Subscribers receive ResultCode values through the default EventBus instance rather
            // than through a reference held here.
            de.greenrobot.event.EventBus.getDefault().post(ResultCode.SUCCESS);
        }

        @Override
        public void onError() {
            if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            de.greenrobot.event.EventBus.getDefault().post(ResultCode.ERROR);
        }

        @Override
        public void onCancel() {
            if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            de.greenrobot.event.EventBus.getDefault().post(ResultCode.CANCEL);
        }
    };

    /**
     * Result hooks for the share methods; each share listener event maps to one of these, and
     * every method that takes a ShareCallback checks it for null first.
     */
    public interface ShareCallback {
        void onSuccess();

        void onError();

        void onCancel();
    }

    /**
     * The only place shareApi is set, so it must run before any login or logout method; it also
     * sets the QQ and Sina keys once.
     */
    public void init() {
        shareApi = UMShareAPI.get(App.getInstance());
        Config.isUmengWx = false;

        configPlatforms();
    }

    /**
     * Sets the Sina Weibo and Qzone keys; WeChat is set separately, through registerWeixin, just
     * before each use.
     */
    private void configPlatforms() {
        // 新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "");
        // QQ空间
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Called at the start of every share method and of loginWeixin, so the WeChat credentials are
     * set just before each such SDK call.
     */
    private void registerWeixin(String appId, String appSecret) {
        PlatformConfig.setWeixin(appId, appSecret);
    }

    /**
     * Only two outcomes: errors and cancellation are both reported as onFailure.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Fetches the WeChat profile through shareApi, stores its fields under weixin_ keys in the
     * "pref" file and reports onSuccess. The loading dialog is shown and hidden only when the
     * activity is a BaseActivity.
     */
    public void loginWeixin(final Activity activity, final LoginCallback callback) {
        registerWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The profile map, when present, arrives in onComplete.
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoadingDialog();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                // login_type is written before the null check, so it reads weixin even when the
                // map is missing and failure is reported; logout then targets WeChat.
                saveSetting(activity, "login_type", "weixin");
                if (info != null) {
                    // Builds one key=value line per entry, separated by CRLF, for the info log.
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String key : keys) {
                        // 令牌不写入日志
                        if (key != null && key.toLowerCase(Locale.ROOT).contains("token")) {
                            continue;
                        }
                        sb.append(key + "=" + info.get(key) + "\r\n");
                    }
                    Log.i("Login", sb.toString());
                    // putString with a null value removes the key, so a field missing from the map
                    // clears any earlier stored value and readSetting then returns empty text.
                    saveSetting(activity, "weixin_openid", info.get("openid"));
                    saveSetting(activity, "weixin_unionid", info.get("unionid"));
                    saveSetting(activity, "weixin_nickname", info.get("screen_name"));
                    // Concatenating with "" turns a missing gender into the text null rather than
                    // removing the key; for example an absent gender stores "null".
                    saveSetting(activity, "weixin_sex", "" + info.get("gender"));
                    saveSetting(activity, "weixin_headimgurl", info.get("profile_image_url"));
                    saveSetting(activity, "weixin_city", info.get("city"));
                    saveSetting(activity, "weixin_province", info.get("province"));
                    saveSetting(activity, "weixin_access_token", info.get("access_token"));
                    saveSetting(activity, "weixin_refresh_token", info.get("refresh_token"));
                    // apply updates the in-memory preferences at once, so readSetting called
                    // inside onSuccess already sees the new values.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Log.e("Login", "发生错误：info == null");
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                // Dismissed on every completion path, after the callback has run.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                // Only the action code is logged; the stack trace is printed after the callback
                // returns.
                Log.e("Login", "发生错误：" + action);
                if (callback != null) {
                    callback.onFailure();
                }
                throwable.printStackTrace();

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (callback != null) {
                    callback.onFailure();
                }

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * If QQ is already authorized the OAuth step is skipped and the profile is fetched at once;
     * otherwise OAuth runs first and fetchQqInfo follows on completion. Either way, success is
     * reported only from fetchQqInfo.
     */
    public void loginQq(final Activity activity, final LoginCallback callback) {
        if (shareApi.isAuthorize(activity, SHARE_MEDIA.QQ)) {
            fetchQqInfo(activity, callback);
        } else {
            shareApi.doOauthVerify(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showLoadingDialog();
                    }
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                    // The OAuth map is not used; the profile request started here stores the data,
                    // reports to the callback and shows and hides its own dialog.
                    fetchQqInfo(activity, callback);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    throwable.printStackTrace();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                }
            });
        }
    }

    /**
     * Mirrors the WeChat profile handling with qq_ keys; login_type becomes qq before the null
     * check, so it is set even when failure is reported.
     */
    private void fetchQqInfo(final Activity activity, final LoginCallback callback) {
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoadingDialog();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                saveSetting(activity, "login_type", "qq");
                if (map != null) {
                    saveSetting(activity, "qq_openid", map.get("openid"));
                    saveSetting(activity, "qq_screen_name", map.get("screen_name"));
                    // As with WeChat gender, "" + turns a missing gender, city or province into
                    // the text null, while missing openid, screen_name, image url or token remove
                    // their keys.
                    saveSetting(activity, "qq_gender", "" + map.get("gender"));
                    saveSetting(activity, "qq_profile_image_url", map.get("profile_image_url"));
                    saveSetting(activity, "qq_city", "" + map.get("city"));
                    saveSetting(activity, "qq_province", "" + map.get("province"));
                    saveSetting(activity, "qq_access_token", map.get("access_token"));
                    // Each QQ login overwrites qq_refresh_token with empty text.
                    saveSetting(activity, "qq_refresh_token", "");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Log.e("Login", "发生错误：" + action);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Log.e("Login", "发生错误：" + action);
                if (callback != null) {
                    callback.onFailure();
                }
                throwable.printStackTrace();

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (callback != null) {
                    callback.onFailure();
                }
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Logout reports only success; errors and cancellation produce no callback.
     */
    public interface LogoutCallback {
        void onSuccess();
    }

    /**
     * Chooses the platform from the stored login_type: "qq" gives QQ, and anything else, including
     * an unset key read back as empty text, gives WeChat. The login data saved in "pref" is left
     * in place.
     */
    public void logout(final Activity activity, final LogoutCallback callback) {
        String type = readSetting(activity, "login_type");
        // This default covers both "weixin" and any unknown type; the first branch below only
        // restates it.
        SHARE_MEDIA umMedia = SHARE_MEDIA.WEIXIN;
        if ("weixin".equals(type)) {
            umMedia = SHARE_MEDIA.WEIXIN;
        } else if ("qq".equals(type)) {
            umMedia = SHARE_MEDIA.QQ;
        }

        shareApi.deleteOauth(activity, umMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                // Errors are only printed, so a caller waiting for onSuccess gets no signal on
                // failure.
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * 保存设置
     */
    public void saveSetting(Context context, String key, String value) {
        // Every setting shares the private "pref" file; keys from both logins and login_type sit
        // side by side.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply changes memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        editor.apply();
    }

    /**
     * 读取设置
     */
    public String readSetting(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // An absent key reads back as empty text, which logout treats as WeChat.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 手机是否安装微信
     */
    public static boolean isWeixinInstalled(Context context) {
        // These three checks each delegate to isAppInstalled with a fixed package name.
        return ShareHelper.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 手机是否安装QQ
     */
    public static boolean isQqInstalled(Context context) {
        return ShareHelper.isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 手机是否安装支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        return ShareHelper.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 判断手机是否安装了某个APP，向系统的包管理器查询
     *
     * @return 已安装为 TRUE
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        try {
            // Flag 0 asks for no extra package data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(appPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Receives the authorization code from one WeChat SendAuth response per request.
     */
    public interface WxCallback {
        void onCodeReceived(String authCode);
    }

    /**
     * 发送微信登录请求
     */
    public void sendWeixinAuth(Context context, String appId, WxCallback callback) {
        // The API object is created once and reused; later calls only register the app id again.
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(context, "", true);
        }
        // Replaces any earlier pending listener, so only the caller of the latest request can be
        // notified.
        wxCallback = callback;
        wxApi.registerApp(appId);

        // send request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A random value in 0..999999 formatted to six digits with leading zeros, for example 4217
        // becomes 004217; each request's new value invalidates the state of any earlier one.
        wxAuthState = String.format(Locale.getDefault(), "%06d", new SecureRandom().nextInt(1000000));
        req.state = wxAuthState;
        // The result does not come back from sendReq; it arrives later as an Intent that has to be
        // handed to handleWeixinIntent.
        wxApi.sendReq(req);
    }

    /**
     * 处理微信登录请求的返回结果
     */
    public boolean handleWeixinIntent(Intent intent) {
        // Returns true whenever a request is pending, meaning both the API and the listener are
        // set, whether or not this intent holds a matching response; once a code is delivered the
        // listener is cleared and later calls return false.
        if (null != wxApi && null != wxCallback) {
            wxApi.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {
                }

                @Override
                public void onResp(BaseResp baseResp) {
                    // Any other response type is ignored.
                    if (!(baseResp instanceof SendAuth.Resp)) {
                        return;
                    }

                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                    // A state mismatch, or no pending state, drops the response without clearing
                    // anything, so the matching response can still arrive later.
                    if (wxAuthState == null || !wxAuthState.equals(sendAuthResp.state)) {
                        return;
                    }
                    // State and listener are both cleared after one delivery, so a repeated
                    // response with the same state is ignored.
                    wxAuthState = null;
                    wxCallback.onCodeReceived(sendAuthResp.code);
                    wxCallback = null;
                }
            });

            return true;
        }

        return false;
    }
}
