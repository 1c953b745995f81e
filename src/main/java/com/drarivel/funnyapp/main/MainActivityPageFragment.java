/*
 * Loads pages of /feed/list for the tag's id into a FeedAdapter. The fragment registers itself
 * with the j layout as both a d_2 and a b_2. Its b callback reloads the first page, and its a
 * callback appends the next page after the last item's sort key. Each request ends with c() on j
 * for a first page or d() for a next page.
 */
package com.drarivel.funnyapp.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.model.FeedListItem;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.main.tag.TagListWrapper;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d_2;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * One tab page: a two-column staggered feed with refresh and load-more. tag is read from the
 * fragment arguments that newInstance sets, so a page the system recreates still has it.
 */
public class MainActivityPageFragment extends Fragment implements com.scwang.smartrefresh.layout.c.b_2, d_2 {
  private FeedListItem tag;

  private View rootView;
  private RecyclerView recyclerView;
  private j refreshLayout;
  private FeedAdapter adapter;

  public static MainActivityPageFragment newInstance(FeedListItem tag) {
    MainActivityPageFragment fragment = new MainActivityPageFragment();
    Bundle args = new Bundle();
    args.putSerializable("tag", tag);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is built once and kept. When the view is asked for again on the same fragment
    // instance, the existing rootView is returned and no new listeners or request are set up.
    if (rootView != null) {
      return rootView;
    }
    tag = (FeedListItem) getArguments().getSerializable("tag");
    rootView = inflater.inflate(R.layout.main_activity_page_fragment, container, false);
    refreshLayout = (j) rootView.findViewById(R.id.refresh_layout);

    // This cast requires the host activity to be a MainActivity; any other host throws
    // ClassCastException here.
    adapter = new FeedAdapter((MainActivity) getActivity());
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    recyclerView.setAdapter(adapter);

    refreshLayout.a((d_2) this);
    refreshLayout.a((com.scwang.smartrefresh.layout.c.b_2) this);
    refreshLayout.h();

    return rootView;
  }

  @Override
  public void b(@NonNull j refreshLayout) {
    loadFeeds(true);
  }

  @Override
  public void a(@NonNull j refreshLayout) {
    loadFeeds(false);
  }

  private void loadFeeds(final boolean isFirstPage) {
    Map<String, String> params = new HashMap<>();
    params.put("tag_id", tag.id);
    // Next pages continue after the sort key of the last loaded feed
    if (!isFirstPage && adapter.getData() != null && adapter.getData().size() > 0) {
      params.put("last_sort", adapter.getData().get(adapter.getData().size() - 1).sort);
    }
    ApiRequest request = new ApiRequest("/feed/list");
    request.get(params, new ResponseCallback<TagListWrapper>() {
      @Override
      public void onSuccess(@NonNull TagListWrapper response) {
        // A first page replaces the adapter's data, while a later page is appended to it.
        if (isFirstPage) {
          adapter.setData(response.items);
        } else {
          adapter.addData(response.items);
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();

        // The j call must match the request kind: c() closes a first-page request and d() a
        // next-page one.
        if (isFirstPage) {
          refreshLayout.c();
        } else {
          refreshLayout.d();
        }
      }
    });
  }
}
