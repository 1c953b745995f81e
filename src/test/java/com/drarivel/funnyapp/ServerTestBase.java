/*
 * Each test gets its own server, started before the test and stopped after it, and the app finds
 * it through the static AppConfig.serverAddress that ApiRequest reads on every call. The helpers
 * drive Robolectric's main looper by hand. next turns a recorded startActivity into a live
 * activity.
 */
package com.drarivel.funnyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.authentication.model.UserInfo;
import com.drarivel.funnyapp.core.helper.PreferenceHelper;
import com.drarivel.funnyapp.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server with fresh data for each test and points the app at it. */
public abstract class ServerTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the standin.port system property, or is 0 when that property is
        // unset.
        server = StandInServer.start(Integer.getInteger("standin.port", 0));
        // Set after start, because the address is only known once the server runs.
        AppConfig.serverAddress = server.getAddress();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, for up to ten seconds of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the ten seconds, and the time spent idling adds to
        // it.
        for (int i = 0; i < 500; i++) {
            // Runs the queued main-thread tasks before each check, so posted work can change the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, shows and returns the activity that from started last, which must be of type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call sees the next one; a null
        // intent fails with NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Signs in on the server as the user with this Weixin openid, and keeps the user as the app does. */
    protected UserInfo signIn(String openid) throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/user/login?platform=weixin&openid=" + openid).openStream()) {
            // The answer wraps the user in a data field, and the openid goes into the URL
            // unencoded.
            UserInfo user = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getObject("data", UserInfo.class);
            AccountManager.getInstance().setUserInfo(user);
            return user;
        }
    }

    private static RecyclerView page(MainActivity home, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds a page without a reference to the adapter.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /** The feed list of the home page at position, once it shows its first card. */
    protected static RecyclerView loadedPage(MainActivity home, int position) throws Exception {
        // A view holder at position 0 means the first card has been laid out, not just that the
        // data arrived.
        waitFor(() -> page(home, position) != null && page(home, position).findViewHolderForAdapterPosition(0) != null);
        return page(home, position);
    }

    /** The home screen, with the privacy policy already agreed. */
    protected static MainActivity home() {
        // The same key and value that PrivacyPolicyActivity writes when the user agrees.
        PreferenceHelper.putInt("privacy_policy_confirmed", 1);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }
}
