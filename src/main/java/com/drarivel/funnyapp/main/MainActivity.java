/*
 * Hosts the home screen: a scrollable tab strip over a ViewPager with one MainActivityPageFragment
 * per tab, plus a profile button and a create button. onCreate builds the views and fires two
 * requests: /config/get stores its tags in AppConfig.tabs, and the items from /essence/init become
 * the tabs. It opens PrivacyPolicyActivity while the privacy_policy_confirmed preference is 0. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. The create button
 * passes a login check and a storage permission check before MainActivityCreateDialog opens.
 */
package com.drarivel.funnyapp.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivel.funnyapp.AppConfig;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.PrivacyAgreedEvent;
import com.drarivel.funnyapp.common.PrivacyPolicyActivity;
import com.drarivel.funnyapp.common.model.FeedListItem;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.helper.PreferenceHelper;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.main.tag.FeedListWrapper;
import com.drarivel.funnyapp.main.tag.TagListResponse;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.c_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.ResponseCallback;

public class MainActivity extends BaseActivity implements View.OnClickListener {
  /**
   * This request code ties the storage permission result back to onRequestPermissionsResult.
   */
  private static final int requestStorage = 1001;

  private ScrollIndicatorView indicatorView;
  private ViewPager viewPager;

  private c_2 indicatorViewPager;

  private Fragment[] pageFragments;

  /**
   * Holds the time of the last accepted click, in milliseconds since the epoch; onClick compares
   * against it.
   */
  private long lastClickTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);

    initViews();

    loadConfig();
    loadHomeData();

    if (PreferenceHelper.getInt("privacy_policy_confirmed", 0) == 0) {
      Intent intent = new Intent(this, PrivacyPolicyActivity.class);
      startActivity(intent);
    }
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case requestStorage: {
        // An empty result array counts as a denial. On a grant, checkStoragePermission runs again
        // and opens the create dialog if the user is still logged in. On a denial, a toast built
        // around the app name is shown instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          checkStoragePermission();
        } else {
          String appName = getString(R.string.app_name);
          AppHelper.toast(this, appName + "无法上传视频/音频, 请在手机系统设置中允许" +
              appName + "访问存储权限");
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Ignore repeated clicks within 500 ms
    long current = System.currentTimeMillis();
    if (current - lastClickTime < 500) {
      return;
    }
    lastClickTime = current;

    switch (v.getId()) {
      // The right title-bar button opens the current user's own personal page, keyed by person_id,
      // or starts login when nobody is logged in.
      case R.id.title_bar_right_button:
        if (!AccountManager.getInstance().isLoggedIn()) {
          AccountManager.getInstance().login(this);
        } else {
          Map<String, String> params = new HashMap<>();
          params.put("person_id", AccountManager.getInstance().getUserInfo().userId);
          AppHelper.personalPage(this, params);
        }
        break;
      case R.id.create_button: {
        checkStoragePermission();
        break;
      }
    }
  }

  /**
   * EventBus calls this on the main thread when a PrivacyAgreedEvent is posted, and the home
   * activity then finishes.
   */
  public void onEventMainThread(PrivacyAgreedEvent e) {
    finish();
  }

  @Override
  protected boolean isLightStatusBar() {
    return false;
  }

  private void initViews() {
    findViewById(R.id.title_bar_right_button).setOnClickListener(this);

    indicatorView = (ScrollIndicatorView)findViewById(R.id.scroll_indicator_view);
    // In this anonymous subclass, a(tabWidth) returns 20% and b(tabWidth) returns 30% of the tab
    // width, cast down to int. For example, a 200 px tab gives 40 and 60.
    indicatorView.setScrollBar(new com.shizhefei.view.indicator.slidebar.b_2(this, R.drawable.main_activity_scroll_indicator,
        com.shizhefei.view.indicator.slidebar.d_2.a_2.BOTTOM) {
      @Override
      public int a(int tabWidth) {
        return (int) (tabWidth * 0.2);
      }

      @Override
      public int b(int tabWidth) {
        return (int) (tabWidth * 0.3);
      }
    });
    indicatorView.setOnTransitionListener(new com.shizhefei.view.indicator.a.a_2()
        .a(getResources().getColor(R.color.rgb_ffffff), getResources().getColor(R.color.rgb_ffffff)));
    indicatorView.setSplitAuto(false);

    viewPager = (ViewPager)findViewById(R.id.view_pager);
    indicatorViewPager = new c_2(indicatorView, viewPager);

    findViewById(R.id.create_button).setOnClickListener(this);
  }

  private void setupTabs(final List<FeedListItem> items) {
    // pageFragments is sized to the tab count and filled on demand by the adapter below, so each
    // tab's fragment is created once per setupTabs call and then reused. A null list leaves the
    // array null and makes the adapter report zero tabs.
    pageFragments = items == null ? null : new Fragment[items.size()];

    indicatorViewPager.a(new c_2.a_2(getSupportFragmentManager()) {
      @Override
      public int a() {
        return items == null ? 0 : items.size();
      }

      @Override
      public View a(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
          convertView = getLayoutInflater().inflate(R.layout.main_activity_view_pager_indicator, container, false);
        }

        TextView textView = (TextView)convertView;
        textView.setText(items.get(position).name);
        return textView;
      }

      @Override
      public Fragment a(int position) {
        if (pageFragments[position] == null) {
          pageFragments[position] = MainActivityPageFragment.newInstance(items.get(position));
        }
        return pageFragments[position];
      }

      @Override
      public int a(Object object) {
        return PagerAdapter.POSITION_NONE;
      }
    });
  }

  private void loadConfig() {
    HashMap<String, String> params = new HashMap<>();
    ApiRequest request = new ApiRequest("/config/get");
    request.get(params, new ResponseCallback<TagListResponse>() {
      @Override
      public void onSuccess(@NonNull TagListResponse response) {
        // This only stores the tags. Nothing in this activity reads AppConfig.tabs; the tab strip
        // is built from /essence/init instead.
        AppConfig.tabs = response.tags;
      }
    });
  }

  private void loadHomeData() {
    HashMap<String, String> params = new HashMap<>();
    ApiRequest request = new ApiRequest("/essence/init");
    request.get(params, new ResponseCallback<FeedListWrapper>() {
      @Override
      public void onSuccess(@NonNull FeedListWrapper response) {
        // The tab strip and its pages are built only once this response arrives.
        setupTabs(response.items);
      }
    });
  }

  private void checkStoragePermission() {
    // Login comes first: a logged-out user is sent to login, and the permission is neither checked
    // nor requested.
    if (!AccountManager.getInstance().isLoggedIn()) {
      AccountManager.getInstance().login(this);
      return;
    }

    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
          requestStorage);
    } else {
      openCreateDialog();
    }
  }

  private void openCreateDialog() {
    Intent intent = new Intent(this, MainActivityCreateDialog.class);
    startActivity(intent);
  }
}
