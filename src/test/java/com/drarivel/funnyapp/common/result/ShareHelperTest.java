/*
 * Exercises the share helper against the share SDK in the test runtime: which toast appears when a
 * platform's app is missing, what media object a share hands over, how share outcomes reach a
 * caller's listener or the event bus as result codes, QQ login with stored profile fields and
 * logout, install checks, push token binding and Weixin auth responses. All tests use one helper
 * singleton and one activity built from the login screen. Anything set on the SDK object with
 * setPlatform or setUserCancels stays in force for the rest of that test, so later calls in the
 * same test see it.
 */
package com.drarivel.funnyapp.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.core.push.PushTokenBinder;
import com.drarivel.funnyapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends ServerTestBase {
    /**
     * The helper is a singleton, so state it holds carries across tests in the same process; that
     * is why the event-bus test sleeps a second before it starts.
     */
    private final ShareHelper helper = ShareHelper.getInstance();
    /**
     * Any activity serves as the share context; setup runs it through the create, start and resume
     * lifecycle so it can show toasts.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    private final UMShareAPI umeng = UMShareAPI.get(activity);

    /**
     * Collects ResultCode events in arrival order while the test is registered on the default bus.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * EventBus 2 finds subscriber methods by the public onEvent name, so register picks this up
     * only while it keeps that name and stays public.
     */
    public void onEvent(ResultCode code) {
        events.add(code);
    }

    /**
     * Records each final outcome as the callback name plus the platform, for example "result
     * WEIXIN"; onStart records nothing, so only outcomes are compared.
     */
    private UMShareListener listener(final List<String> calls) {
        return new UMShareListener() {
            public void onStart(SHARE_MEDIA media) {
            }

            public void onResult(SHARE_MEDIA media) {
                calls.add("result " + media);
            }

            public void onError(SHARE_MEDIA media, Throwable throwable) {
                calls.add("error " + media);
            }

            public void onCancel(SHARE_MEDIA media) {
                calls.add("cancel " + media);
            }
        };
    }

    @Test
    public void sharesToastByPlatformAndFallBackToDefaultIcon() throws Exception {
        // With no platform set up, sharing to Weixin only shows the install-Weixin toast and QZONE
        // shows the install-QQ one, while SINA shows none; the reset before it keeps an earlier
        // toast from satisfying assertNull.
        helper.shareWebImage(activity, "t", "d", "http://u", new UMImage(activity, R.drawable.share_icon_default), SHARE_MEDIA.WEIXIN);
        assertEquals("需安装微信后再分享", ShadowToast.getTextOfLatestToast());
        helper.shareImageToMedia(activity, "http://i", SHARE_MEDIA.QZONE);
        assertEquals("需安装QQ后再分享", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        helper.shareImageToMedia(activity, "http://i", SHARE_MEDIA.SINA);
        assertNull(ShadowToast.getLatestToast());

        // Once Weixin is available the shares go through, and lastShare exposes the media the
        // helper built.
        umeng.setPlatform(SHARE_MEDIA.WEIXIN, null);
        // A mini-program share carries the page path in a UMMin, and success shows the
        // share-succeeded toast.
        helper.shareMiniProgramOrWeb(activity, "t", "d", "http://u", "http://i", "gh_1", "pages/a");
        assertEquals("pages/a", ((UMMin) umeng.lastShare.media.get(0)).path);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // An empty image URL falls back to the bundled default icon resource.
        helper.shareWebFromUrl(activity, "t", "d", "http://u", "", SHARE_MEDIA.WEIXIN);
        assertEquals(R.drawable.share_icon_default, ((UMImage) umeng.lastShare.media.get(0)).source);
        // The image is fetched from the test server, so the share completes later; the wait ends
        // once the UMImage holds the decoded Bitmap.
        helper.shareImageFromUrl(activity, server.getAddress() + "/img/f1.png", SHARE_MEDIA.WEIXIN);
        waitFor(() -> ((UMImage) umeng.lastShare.media.get(0)).source instanceof Bitmap);

        List<String> calls = new ArrayList<>();
        // Of QQ and WEIXIN only WEIXIN reports back, since QQ is not set up; the second share,
        // with cancelling turned on, reaches the listener as a cancel.
        helper.shareWebWithListener(activity, "t", "d", "http://u", null, listener(calls), SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN);
        umeng.setUserCancels(true);
        helper.shareWebWithListener(activity, "t", "d", "http://u", null, listener(calls), SHARE_MEDIA.WEIXIN);
        assertEquals(java.util.Arrays.asList("result WEIXIN", "cancel WEIXIN"), calls);
    }

    @Test
    public void defaultCallbackPostsResultCodesAndDropsRepeatsWithinASecond() throws Exception {
        // Waits out the one-second window left by any result posted earlier in the process, so the
        // first SUCCESS here is not dropped.
        Thread.sleep(1000);
        EventBus.getDefault().register(this);
        umeng.setPlatform(SHARE_MEDIA.WEIXIN, null);
        // Two identical shares in a row give one SUCCESS, because the second lands within a second
        // of the first and is dropped.
        helper.shareImage(activity, new UMImage(activity, "http://i"), SHARE_MEDIA.WEIXIN);
        helper.shareImage(activity, new UMImage(activity, "http://i"), SHARE_MEDIA.WEIXIN);
        Thread.sleep(1000);
        // QQ is not set up, so this share posts ERROR; the sleep before it has cleared the window.
        helper.shareWebToMedia(activity, "t", "d", "http://u", null, SHARE_MEDIA.QQ);
        Thread.sleep(1000);
        umeng.setUserCancels(true);
        // With cancelling on, the same Weixin share now posts CANCEL; unregistering before the
        // assert stops later posts from changing the list.
        helper.shareImage(activity, new UMImage(activity, "http://i"), SHARE_MEDIA.WEIXIN);
        EventBus.getDefault().unregister(this);
        assertEquals(java.util.Arrays.asList(ResultCode.SUCCESS, ResultCode.ERROR, ResultCode.CANCEL), events);
    }

    @Test
    public void qqLoginSavesProfileThenUsesAuthorizationAndLogsOut() {
        // QQ is available with a profile holding only openid, so the other fields show how absent
        // values are stored.
        umeng.setPlatform(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "q1"));
        final List<String> calls = new ArrayList<>();
        ShareHelper.LoginCallback callback = new ShareHelper.LoginCallback() {
            public void onSuccess() {
                calls.add("ok");
            }

            public void onFailure() {
                calls.add("fail");
            }
        };
        helper.loginQq(activity, callback);
        helper.loginQq(activity, callback);
        assertEquals(java.util.Arrays.asList("ok", "ok"), calls);
        // Stored settings are read back as strings: a missing city reads as the text "null" while
        // a missing image URL reads as empty, so the two fields are stored by different rules.
        assertEquals("q1", helper.readSetting(activity, "qq_openid"));
        assertEquals("null", helper.readSetting(activity, "qq_city"));
        assertEquals("", helper.readSetting(activity, "qq_profile_image_url"));

        // logout runs the callback and drops the QQ authorization, so isAuthorize turns false.
        helper.logout(activity, () -> calls.add("out"));
        assertEquals("out", calls.get(2));
        assertFalse(umeng.isAuthorize(activity, SHARE_MEDIA.QQ));
    }

    @Test
    public void installedChecksAskThePackageManager() {
        // After the Weixin package is installed only that check flips; QQ and Alipay stay false.
        assertFalse(ShareHelper.isWeixinInstalled(activity));
        shadowOf(activity.getPackageManager()).installPackage(newPackage("com.tencent.mm"));
        assertTrue(ShareHelper.isWeixinInstalled(activity));
        assertFalse(ShareHelper.isQqInstalled(activity));
        assertFalse(ShareHelper.isAlipayInstalled(activity));
    }

    /**
     * Only the package name is set, which is all the install checks need here.
     */
    private static android.content.pm.PackageInfo newPackage(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void pushTokenIsBoundForSignedInUserAndEmptyTokenSendsNothing() throws Exception {
        // Binding sends the token for the signed-in user, stored on the server under u2.
        signIn("wx-xiaohong");
        PushTokenBinder.bindPushToken("device-token");
        waitFor(() -> "device-token".equals(server.pushBindings.get("u2")));
        // An empty token must not overwrite the binding; the sleep and the trivial wait give any
        // request time to land before the assert checks that the old token is still there.
        PushTokenBinder.bindPushToken("");
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("device-token", server.pushBindings.get("u2"));
    }

    /** A Weixin response intent in the SDK's own format; sendReq itself fails here, as no Weixin app is installed. */
    private static Intent weixinResponse(String state) {
        // Carries the fixed code auth-code and the given state in the SDK's own bundle format.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The test relies on handleWeixinIntent accepting this intent, as the first assertTrue
        // below shows.
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "").putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_wxapi_command_type", 1).putExtra("_mmessage_checksum", a.a("", 1, "com.tencent.mm"));
    }

    @Test
    public void weixinAuthCodeReachesCallbackOnlyForItsOwnState() throws Exception {
        final List<String> codes = new ArrayList<>();
        // Starts an auth request; the helper keeps the request's state in its wxAuthState field,
        // and only a response with that state delivers its code.
        helper.sendWeixinAuth(activity, "wx-app", codes::add);
        // A response with a foreign state is still handled, returning true, but its code never
        // reaches the callback.
        assertTrue(helper.handleWeixinIntent(weixinResponse("000000x")));
        assertTrue(codes.isEmpty());

        // The real state is read by reflection, since only it can build a matching response.
        Field state = ShareHelper.class.getDeclaredField("wxAuthState");
        state.setAccessible(true);
        // Delivering the matching response through WXEntryActivity passes the code on and finishes
        // the entry activity at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weixinResponse((String) state.get(helper))).create().get().isFinishing());
        assertEquals(Collections.singletonList("auth-code"), codes);
        // After the code has been delivered, a further response with another state returns false,
        // unlike the mismatched one before it.
        assertFalse(helper.handleWeixinIntent(weixinResponse("x")));
    }
}
