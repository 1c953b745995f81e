/*
 * Holds the feed list for one home page. setData replaces it for a fresh load and addData appends
 * more feeds; each redraws the whole list.
 */
package com.drarivel.funnyapp.main;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.drarivel.funnyapp.common.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds of one home page, as FeedItemViewHolder cards.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedItemViewHolder> {
    private final MainActivity activity;
    private List<Feed> data = new ArrayList<>();

    public FeedAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public List<Feed> getData() {
        // Returns the live list, not a copy, and changes made through it are not redrawn until the
        // adapter is notified.
        return data;
    }

    public void setData(List<Feed> data) {
        // Copied, so later addData calls never change the caller's list.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<Feed> more) {
        // Redraws everything, not just the new range.
        data.addAll(more);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedItemViewHolder(LayoutInflater.from(activity).inflate(FeedItemViewHolder.layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedItemViewHolder holder, int position) {
        holder.bindData(activity, data.get(position), activity);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
