/*
 * Shows a user's personal center, chosen by the "user_id" intent extra, as a two-column staggered
 * grid. The first row is the profile header and the rest are that user's feeds. onCreate wires the
 * views, fetches the profile once from /user/getUserCenter and hands the response to
 * PersonalCenterAdapter. A scroll listener swaps a compact top bar with avatar and name in and out
 * as the header leaves and returns. The activity listens on EventBus until onDestroy and closes
 * itself when a logout event arrives.
 */
package com.drarivel.funnyapp.personalcenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.authentication.model.LogoutEvent;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.personalcenter.model.PersonalCenterResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ObjectCallback;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private String userId;

    private View rightButton;
    private RecyclerView recyclerView;
    private PersonalCenterAdapter adapter;

    /**
     * Top bar views shown only while the header is scrolled away; the avatar and name here are
     * compact copies, filled from the same response as the header.
     */
    private View topBarBackground;
    private View topBarSeparator;
    private ImageView avatarView;
    private TextView userNameView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        // Without an id there is nothing to load, so the activity finishes before setContentView;
        // none of the view fields or the EventBus registration are set up on this path.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        setContentView(R.layout.personal_center_activity);

        topBarBackground = findViewById(R.id.top_bar_background_view);
        topBarSeparator = findViewById(R.id.top_bar_background_view_separtor);
        avatarView = findViewById(R.id.avatar_image_view);
        userNameView = findViewById(R.id.user_name_text_view);
        recyclerView = findViewById(R.id.recycler_view);

        // Two spans; the header row claims both through setFullSpan in HeaderViewHolder.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PersonalCenterAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the first visible adapter position in the first span, not a pixel offset; 0
            // means the header row is still at the top of that column.
            private int scrollY;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Passing null lets the layout manager allocate an array with one entry per span,
                // here two.
                int[] position = layoutManager.findFirstVisibleItemPositions((int[]) null);
                if (position == null || position.length == 0) {
                    return;
                }
                // Acting only when the position changes keeps the visibility and status bar work
                // out of most scroll callbacks; scrolling within item 3 does nothing until item 4
                // becomes the first visible item.
                if (scrollY != position[0]) {
                    scrollY = position[0];
                    // Show the top bar once the header has scrolled away, hide it again back at the top.
                    if (scrollY > 0 && topBarBackground.getVisibility() != View.VISIBLE) {
                        topBarBackground.setVisibility(View.VISIBLE);
                        topBarSeparator.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.VISIBLE);
                        userNameView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The flag is OR-ed into the current system UI flags, so the other
                            // bits survive.
                            int flags = getWindow().getDecorView().getSystemUiVisibility();
                            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            getWindow().getDecorView().setSystemUiVisibility(flags);
                        }
                    }
                    if (scrollY == 0 && topBarBackground.getVisibility() == View.VISIBLE) {
                        topBarBackground.setVisibility(View.INVISIBLE);
                        topBarSeparator.setVisibility(View.INVISIBLE);
                        avatarView.setVisibility(View.INVISIBLE);
                        userNameView.setVisibility(View.INVISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int flags = getWindow().getDecorView().getSystemUiVisibility();
                            // XOR flips back the flag that the branch above set when the bar
                            // appeared, leaving the other bits untouched.
                            flags ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            getWindow().getDecorView().setSystemUiVisibility(flags);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {}
        });

        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        rightButton = findViewById(R.id.title_bar_right_button);
        // The settings button shows only when the logged-in account is viewing its own profile.
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo().userId.equals(userId)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        loadUserCenter();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button: {
                finish();
                break;
            }
            case R.id.title_bar_right_button: {
                startActivity(new Intent(this, SettingActivity.class));
                break;
            }
        }
    }

    /**
     * Issues one GET with person_id set to the viewed user's id; the whole grid, header and feeds
     * alike, comes from this single response.
     */
    private void loadUserCenter() {
        Map<String, String> params = new HashMap<>();
        params.put("person_id", userId);

        new ApiRequest("/user/getUserCenter").get(params, new ObjectCallback<PersonalCenterResponse>() {
            @Override
            public void onSuccess(PersonalCenterResponse response) {
                // A missing body or user leaves the grid empty, because the adapter never receives
                // data and reports zero items.
                if (response == null || response.user == null) {
                    return;
                }

                // A null avatar URL or nickname falls back to an empty string for the compact top
                // bar copies.
                ImageLoader.load(avatarView, response.user.avatarUrl != null ? response.user.avatarUrl : "");
                userNameView.setText(response.user.nickname != null ? response.user.nickname : "");
                adapter.setData(response);
            }
        });
    }

    /**
     * EventBus delivers LogoutEvent here on the main thread by its onEventMainThread naming rule;
     * the settings button is hidden and the activity closes.
     */
    public void onEventMainThread(LogoutEvent event) {
        rightButton.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }
}
