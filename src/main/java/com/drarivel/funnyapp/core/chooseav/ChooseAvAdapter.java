/*
 * Holds the MediaStore items for ChooseAvActivity's list and tracks which one is selected. Holders
 * are inflated from a video or an audio layout according to the activity's av type. Each bound row
 * calls selectPosition on tap, which redraws the old and new rows and passes the item to the
 * activity.
 */
package com.drarivel.funnyapp.core.chooseav;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAvAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    private final ChooseAvActivity activity;
    private final List<Object> items = new ArrayList<>();
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedIndex = -1;

    public ChooseAvAdapter(ChooseAvActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public MediaViewHolder createMediaViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (activity.getAvType() == ChooseAvActivity.VIDEO_TYPE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.choose_av_video_item, parent, false);
            return new MediaViewHolder(view);
        } else if (activity.getAvType() == ChooseAvActivity.AUDIO_TYPE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.choose_av_audio_item, parent, false);
            return new MediaViewHolder(view);
        } else {
            throw new IllegalStateException();
        }
    }

    public void bindItem(@NonNull MediaViewHolder vh, int position) {
        vh.bind(items.get(position), position == selectedIndex, position, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends a page in load order, so the positions of existing items, and selectedIndex, stay
     * valid.
     */
    public void addItems(List<?> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        // Ignores out-of-range positions and taps on the already selected row; otherwise it
        // records the new index, redraws both rows and tells the activity.
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        int lastSelectedIndex = selectedIndex;
        if (lastSelectedIndex == position) {
            return;
        }
        selectedIndex = position;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(position);
        activity.selectItem(items.get(position));
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
