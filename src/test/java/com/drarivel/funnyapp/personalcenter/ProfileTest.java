/*
 * Runs the personal-center activity under Robolectric against the server from ServerTestBase. It
 * checks what the owner sees against what another signed-in user sees, sharing, feed deletion, the
 * scroll-linked top bar and the settings screen. Each test signs in where it needs an account,
 * then opens the page through profile, which blocks until the list is ready; row and dialogButton
 * then reach into that list and into the latest dialog. The counts rest on the server's data for
 * u1: four rows with the header at position 0, and three after one feed is deleted.
 */
package com.drarivel.funnyapp.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.WebShellActivity;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import platform.http.callback.SimpleCallback;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {
    /**
     * Builds and shows the activity for userId, then waits until the adapter holds exactly rows
     * items and position 1 has a view holder, so callers can use row(page, 1) at once. A count
     * alone could be met before the list has laid out its rows. Calling it again after a change
     * opens a fresh page, which shows whether the server kept the change.
     */
    private static PersonalCenterActivity profile(String userId, int rows) throws Exception {
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("user_id", userId)).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(1) != null);
        return page;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this throws
     * NullPointerException for such a row; that is why profile waits for row 1.
     */
    private static View row(PersonalCenterActivity page, int position) {
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Finds a button by its exact text in the dialog shown last. The path, content root then its
     * second child, matches the layout StandardDialog builds: the message first, then a row of two
     * buttons.
     */
    private static Button dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.contentEquals(((Button) buttons.getChildAt(i)).getText())) {
                return (Button) buttons.getChildAt(i);
            }
        }
        // No button has that text, so the test fails with the text as its message.
        throw new AssertionError(text);
    }

    @Test
    public void ownPageShowsHeaderFeedsButtonsAndDeletesAfterConfirm() throws Exception {
        // Signs in as the owner of u1, so the page shows owner-only controls.
        signIn("wx-xiaoming");
        PersonalCenterActivity page = profile("u1", 4);
        View header = row(page, 0);
        assertEquals("小明", ((TextView) header.findViewById(R.id.user_name_text_view)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.large_v_image_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar_right_button).getVisibility());

        UMShareAPI.get(page).setPlatform(SHARE_MEDIA.QQ, null);
        click(header.findViewById(R.id.invite_friends_button));
        // The invite share's second media item is the web link, expected to be the server address
        // plus /share/ and the user id.
        UMWeb shared = (UMWeb) UMShareAPI.get(page).lastShare.media.get(1);
        assertEquals(server.getAddress() + "/share/u1", shared.url);
        // ShareAction.share reports its result on the same call, so the toast is already up
        // without waiting.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A long press on the first feed row asks for confirmation; cancelling must close the
        // dialog and keep all four rows.
        assertTrue(row(page, 1).performLongClick());
        click(dialogButton("取消"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        row(page, 1).performLongClick();
        click(dialogButton("确定"));
        // The row count drops only after the server answers the delete, so this polls.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        // Reopening the page checks that the server removed the feed, not just the adapter.
        profile("u1", 3);
    }

    @Test
    public void othersPageHasNoSettingsInviteOrDeleteAndServerRefusesTheirDelete() throws Exception {
        signIn("wx-xiaohong");
        PersonalCenterActivity page = profile("u1", 4);
        // INVISIBLE, not GONE, is what the page sets for a visitor.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title_bar_right_button).getVisibility());
        assertEquals(View.INVISIBLE, row(page, 0).findViewById(R.id.invite_friends_button).getVisibility());
        assertFalse(row(page, 1).isLongClickable());

        // Index 0 records onSuccess and index 1 records onFinish; a final array lets the anonymous
        // callback write them.
        final boolean[] deleted = new boolean[2];
        // Calls the delete endpoint directly as the non-owner, so the server's check is tested
        // apart from the hidden controls.
        new ApiRequest("/feed/del").get(Collections.singletonMap("feed_id", "f1"), new SimpleCallback() {
            @Override
            public void onSuccess() {
                deleted[0] = true;
            }

            @Override
            public void onFinish() {
                deleted[1] = true;
            }
        });
        // onFinish runs whatever the outcome, so waiting on it and then checking onSuccess tells a
        // refusal from a slow answer.
        waitFor(() -> deleted[1]);
        assertFalse(deleted[0]);
        assertEquals("只能删除自己的作品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topBarShowsAfterScrollingAndGoesAtTheTop() throws Exception {
        // No sign-in here: the scroll behaviour does not depend on the account.
        PersonalCenterActivity page = profile("u1", 4);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View topBar = page.findViewById(R.id.top_bar_background_view);
        assertEquals(View.INVISIBLE, topBar.getVisibility());
        // 100000 pixels is more than the list can scroll, so it stops at its end; the top bar and
        // the first name view found must then be visible.
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_name_text_view).getVisibility());
        // Scrolling back by as much returns to the top, where the bar hides again.
        list.scrollBy(0, -100000);
        assertEquals(View.INVISIBLE, topBar.getVisibility());
    }

    @Test
    public void settingsShowVersionOpenPolicyAndLogoutClosesProfile() throws Exception {
        signIn("wx-xiaoming");
        PersonalCenterActivity page = profile("u1", 4);
        click(page.findViewById(R.id.title_bar_right_button));
        SettingActivity settings = next(page, SettingActivity.class);
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.current_version_text_view)).getText().toString());

        click(settings.findViewById(R.id.privacy_policy_button));
        assertTrue(next(settings, WebShellActivity.class).getIntent().getStringExtra("url").endsWith(".html"));

        click(settings.findViewById(R.id.logout_button));
        // The test waits for settings to finish before checking that the account is cleared and
        // the profile page is finishing too.
        waitFor(settings::isFinishing);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getUserInfo().userId);
        assertTrue(page.isFinishing());
    }
}
