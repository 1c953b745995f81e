/*
 * Drives the home screen. First launch routes through the privacy policy, and tabs come from the
 * server and stay in step with the pager. Each page loads on open, reloads on pull-down and loads
 * more at the list end, and an API reply with a non-zero code is shown as a toast. Tests that
 * build MainActivity directly see the policy screen first, while the others use home().
 */
package com.drarivel.funnyapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivel.funnyapp.AppConfig;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.common.PrivacyPolicyActivity;
import com.drarivel.funnyapp.common.model.Feed;
import com.drarivel.funnyapp.core.helper.PreferenceHelper;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.http.callback.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {
    /**
     * Feed ids in adapter order, used to compare page contents.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Feed feed : ((FeedAdapter) list.getAdapter()).getData()) {
            ids.add(feed.feedId);
        }
        return ids;
    }

    @Test
    public void launchShowsTabStripPagerButtonsAndPrivacyPolicyFirst() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(home.findViewById(R.id.scroll_indicator_view) instanceof ScrollIndicatorView);
        assertTrue(home.findViewById(R.id.view_pager) instanceof ViewPager);
        assertTrue(home.findViewById(R.id.title_bar_right_button).isShown());
        assertTrue(home.findViewById(R.id.create_button).isShown());
        // With no stored agreement, the first activity started is the privacy policy.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeingToPrivacyPolicyStoresItOpensFreshHomeAndFinishesOld() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        PrivacyPolicyActivity policy = next(home, PrivacyPolicyActivity.class);
        click(policy.findViewById(R.id.agree_button));

        // Agreeing stores 1 under privacy_policy_confirmed, finishes both screens and starts a
        // fresh home that starts nothing further.
        assertEquals(1, PreferenceHelper.getInt("privacy_policy_confirmed", 0));
        assertTrue(home.isFinishing());
        assertTrue(policy.isFinishing());
        MainActivity fresh = next(policy, MainActivity.class);
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void tabsComeFromServerAndTabAndPageSwitchTogether() throws Exception {
        MainActivity home = home();
        loadedPage(home, 0);
        ScrollIndicatorView tabs = home.findViewById(R.id.scroll_indicator_view);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Three tabs come from the server and are also kept in AppConfig.tabs in the same order.
        assertEquals(3, strip.getChildCount());
        assertEquals("搞笑", ((TextView) strip.getChildAt(1)).getText());
        assertEquals(3, AppConfig.tabs.size());
        assertEquals("t3", AppConfig.tabs.get(2).tagId);

        // Clicking a tab moves the pager and the selection; tab 2's page loads its own feeds,
        // starting with f9.
        click(strip.getChildAt(2));
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        assertEquals(Collections.singletonList("f9"), ids(loadedPage(home, 2)).subList(0, 1));

        // Moving the pager moves the tab selection too.
        pager.setCurrentItem(1);
        assertTrue(strip.getChildAt(1).isSelected());
    }

    @Test
    public void pageLoadsOnOpenPullDownReloadsAndListEndLoadsMore() throws Exception {
        MainActivity home = home();
        RecyclerView list = loadedPage(home, 0);
        assertEquals(3, list.getAdapter().getItemCount());

        // A large scroll reaches the end and loads the second page, five feeds in all.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(java.util.Arrays.asList("f1", "f2", "f3", "f4", "f5"), ids(list));

        // At the end again nothing more arrives; the sleep and the trivial wait let any request
        // finish before the count is checked to still be 5.
        list.scrollBy(0, 100000);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(5, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        View refresh = home.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The pull-down is a synthetic drag of 350 px from near the top of the refresh layout, and
        // the reload brings the list back to the first page's three feeds.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // After recreate, the page loads again with f1 to f3.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        loadedPage(controller.get(), 0);
        controller.recreate();
        assertEquals(java.util.Arrays.asList("f1", "f2", "f3"), ids(loadedPage(controller.get(), 0)));
    }

    @Test
    public void nonZeroCodeShowsMessageSkipsSuccessAndStillFinishes() throws Exception {
        home();
        final boolean[] calls = new boolean[2];
        // The detail of a missing feed returns a non-zero code: onSuccess is skipped, the server's
        // message is shown as a toast and onFinish still runs.
        new ApiRequest("/feed/detail").get(Collections.singletonMap("feed_id", "none"), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                calls[0] = true;
            }

            @Override
            public void onFinish() {
                calls[1] = true;
            }
        });
        waitFor(() -> calls[1]);
        assertFalse(calls[0]);
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
    }
}
