/*
 * Covers signing in from the home screen and what it unlocks. Likes need login and show the
 * server's count, and Weixin and QQ logins take the user id from the server. A failed login leaves
 * the user signed out, and the author and title-bar links open profiles. Login screens are reached
 * by clicking like while signed out, and the platform profile is set on the share SDK before the
 * login button is clicked.
 */
package com.drarivel.funnyapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {
    /**
     * Card 0 of the first tab, after that page has loaded.
     */
    private static FeedItemViewHolder firstCard(MainActivity home) throws Exception {
        return (FeedItemViewHolder) loadedPage(home, 0).findViewHolderForAdapterPosition(0);
    }

    private static LoginActivity loginScreenFromLike() throws Exception {
        MainActivity home = home();
        click((firstCard(home)).likeButton);
        return next(home, LoginActivity.class);
    }

    @Test
    public void likeNeedsLoginThenLikesAndUnlikesWithServersCount() throws Exception {
        MainActivity home = home();
        FeedItemViewHolder card = firstCard(home);
        click(card.likeButton);
        // Signed out, like only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        signIn("wx-xiaoming");
        click(card.likeButton);
        // Liking takes the count from 12 to 13 once the server replies; rebinding row 0 shows 13
        // again, so the new count is kept in the feed data and not only in the view.
        waitFor(() -> "13".contentEquals(card.likeButton.getText()));
        loadedPage(home, 0).getAdapter().notifyItemChanged(0);
        FeedItemViewHolder rebound = firstCard(home);
        assertEquals("13", rebound.likeButton.getText().toString());
        // Clicking again unlikes, back to 12.
        click(rebound.likeButton);
        waitFor(() -> "12".contentEquals(rebound.likeButton.getText()));
    }

    @Test
    public void weixinLoginKeepsServersUserAndToken() throws Exception {
        LoginActivity login = loginScreenFromLike();
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-xiaoming");
        profile.put("screen_name", "小明");
        // Set on the login activity's SDK instance, with the openid of an existing server user.
        UMShareAPI.get(login).setPlatform(SHARE_MEDIA.WEIXIN, profile);
        click(login.findViewById(R.id.weixin_login_button));

        waitFor(login::isFinishing);
        // The user id comes from the server as u1, and the user info is also written to the app
        // preferences.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("u1", AccountManager.getInstance().getUserInfo().userId);
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).getString("user_info", null));
    }

    @Test
    public void qqLoginOfNewUserCreatesIt() throws Exception {
        LoginActivity login = loginScreenFromLike();
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "qq-new");
        profile.put("screen_name", "新人");
        UMShareAPI.get(login).setPlatform(SHARE_MEDIA.QQ, profile);
        click(login.findViewById(R.id.qq_login_button));

        waitFor(login::isFinishing);
        // An unknown openid yields a new server user, u4, keeping the platform nickname.
        assertEquals("新人", AccountManager.getInstance().getUserInfo().nickname);
        assertEquals("u4", AccountManager.getInstance().getUserInfo().userId);
    }

    @Test
    public void failedLoginLeavesUserSignedOut() throws Exception {
        LoginActivity login = loginScreenFromLike();
        // With no Weixin platform set up the login fails; with the platform set but no profile it
        // fails the same way, and the screen stays open.
        click(login.findViewById(R.id.weixin_login_button));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        UMShareAPI.get(login).setPlatform(SHARE_MEDIA.WEIXIN, null);
        ShadowToast.reset();
        click(login.findViewById(R.id.weixin_login_button));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void cardAuthorOpensProfileAndTitleButtonOpensOwnAfterLogin() throws Exception {
        MainActivity home = home();
        FeedItemViewHolder card = firstCard(home);
        click(card.avatarView);
        assertEquals("u1", next(home, PersonalCenterActivity.class).getIntent().getStringExtra("user_id"));
        click(card.userNameView);
        assertEquals("u1", next(home, PersonalCenterActivity.class).getIntent().getStringExtra("user_id"));

        // The title-bar button opens login while signed out and the user's own profile, u2, after
        // login.
        TextView mine = home.findViewById(R.id.title_bar_right_button);
        click(mine);
        next(home, LoginActivity.class);
        signIn("wx-xiaohong");
        Thread.sleep(500); // the home screen drops a click within 500 ms of the last one
        click(mine);
        assertEquals("u2", next(home, PersonalCenterActivity.class).getIntent().getStringExtra("user_id"));
    }
}
