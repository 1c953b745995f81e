/*
 * Turns one ImageDetailData into rows: two fixed rows, then one card per recommended feed, each
 * with its own holder type. The row types double as positions, so the position alone picks both
 * the view type and which part of the data to bind. Nothing shows until setData supplies the
 * answer.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drarivel.funnyapp.detail.image.model.ImageDetailData;
import com.drarivel.funnyapp.main.FeedItemViewHolder;

/**
 * Row 0 is the picture carousel, row 1 the author and intro, then recommendList as cards.
 */
class ImageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The first two values equal their row positions, and getItemViewType depends on that.
     */
    private static final int TYPE_PAGER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FEED = 2;

    private final ImageDetailActivity activity;
    private ImageDetailData data;

    ImageDetailAdapter(ImageDetailActivity activity) {
        this.activity = activity;
    }

    void setData(ImageDetailData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData there are no rows; with 3 recommended feeds there are 2 + 3 = 5.
        return data == null ? 0 : 2 + data.recommendList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map to themselves, and every later position maps to TYPE_FEED.
        return position < TYPE_FEED ? position : TYPE_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_PAGER:
                return new ImagePagerViewHolder(inflater.inflate(ImagePagerViewHolder.layoutRes, parent, false));
            case TYPE_CONTENT:
                return new YoutubeContentViewHolder(inflater.inflate(YoutubeContentViewHolder.layoutRes, parent, false));
            default:
                return new FeedItemViewHolder(inflater.inflate(FeedItemViewHolder.layoutRes, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the binding. The card at position 4 binds recommendList.get(2),
        // because the two fixed rows come first.
        if (holder instanceof ImagePagerViewHolder) {
            ((ImagePagerViewHolder) holder).bindData(data);
        } else if (holder instanceof YoutubeContentViewHolder) {
            ((YoutubeContentViewHolder) holder).bindData(activity, data);
        } else {
            ((FeedItemViewHolder) holder).bindData(activity, data.recommendList.get(position - 2), activity);
        }
    }
}
