package com.drarivel.funnyapp.detail.image;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * A feed's detail from /feed/detail for the "feed_id" extra: pictures, author and intro, and
 * recommended feeds.
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageDetailAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Two staggered columns, so recommended cards of different heights pack without gaps.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ImageDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", getIntent().getStringExtra("feed_id"));
        new ApiRequest("/feed/detail").get(params, new ResponseCallback<ImageDetailData>() {
            @Override
            public void onSuccess(@NonNull ImageDetailData response) {
                // The whole answer replaces the adapter's data in one step; there is no paging.
                adapter.setData(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_left_button) {
            finish();
        }
    }
}
