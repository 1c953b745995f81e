/*
 * Feeds the personal center grid from one PersonalCenterResponse. Position 0 is the profile header
 * and each later position shows one feed, so once data arrives the item count is the feed count
 * plus one. setData replaces the response and redraws everything. For feeds owned by the logged-in
 * user, a long press sets up a delete confirmation. Its confirm button calls /feed/del and, on
 * success, removes that feed from the shared response and redraws. The activity passed in serves
 * as context and as host for the loading dialog.
 */
package com.drarivel.funnyapp.personalcenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.model.Feed;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.main.FeedItemViewHolder;
import com.drarivel.funnyapp.personalcenter.model.PersonalCenterResponse;
import com.paiba.app000005.common.utils.DialogUtils;
import com.paiba.app000005.common.utils.StandardDialog;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.SimpleCallback;

public class PersonalCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PersonalCenterActivity activity;
    /**
     * The same response object the activity received; deletions edit its feeds list in place.
     */
    private PersonalCenterResponse data;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public PersonalCenterAdapter(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Before setData nothing is shown, not even the header.
        if (data == null) {
            return 0;
        }
        // With no feeds only the header row remains; with 3 feeds there are 4 rows.
        if (data.feeds == null || data.feeds.size() == 0) {
            return 1;
        }
        return data.feeds.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types come from getItemViewType, so only TYPE_HEADER and TYPE_ITEM arrive here.
        switch (viewType) {
            case TYPE_HEADER: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(HeaderViewHolder.LAYOUT_RES, viewGroup, false);
                return new HeaderViewHolder(view);
            }
            case TYPE_ITEM: {
                // Feed rows reuse the main page's item layout and holder.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_activity_page_fragment_item, viewGroup, false);
                return new FeedItemViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER: {
                if (viewHolder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder)viewHolder).bind(activity, data);
                }
                break;
            }
            case TYPE_ITEM: {
                if (viewHolder instanceof FeedItemViewHolder) {
                    // Row positions are offset by the header: position 1 shows feeds.get(0) and
                    // position 3 shows feeds.get(2).
                    final Feed feed = data.feeds.get(position - 1);
                    final FeedItemViewHolder holder = ((FeedItemViewHolder)viewHolder);
                    holder.bindData(activity, feed, activity);
                    // Only the owner of a feed may delete it with a long press.
                    if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo().userId.equals(feed.userId)) {
                        // The listener captures this row's feed object, not its position, so a
                        // later delete targets the right entry even after rows shift.
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                final StandardDialog dialog = DialogUtils.createStandardDialog(activity);

                                // The message previews the intro, cut to its first 10 characters
                                // plus an ellipsis when longer: a 15-character intro shows 10
                                // characters and "...", while a 10-character intro shows in full.
                                if (feed.intro.length() > 10) {
                                    dialog.setMessage("是否确定删除<br>" + feed.intro.substring(0, 10) + "...");
                                } else {
                                    dialog.setMessage("是否确定删除<br>" + feed.intro);
                                }
                                dialog.setLeftButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Confirming closes the dialog, shows the activity's loading
                                // dialog and requests the delete by feed_id.
                                dialog.setRightButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        activity.showLoadingDialog();

                                        Map<String, String> params = new HashMap<>();
                                        params.put("feed_id", feed.feedId);
                                        new ApiRequest("/feed/del").get(params, new SimpleCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Removal goes by the captured feed object. The
                                                // whole list is then redrawn, since every later
                                                // position moves down by one.
                                                if (data != null && data.feeds != null) {
                                                    data.feeds.remove(feed);
                                                    notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Hides the loading dialog shown before the request.
                                                activity.dismissLoadingDialog();
                                            }
                                        });
                                    }
                                });
                                // Returning true consumes the long press.
                                return true;
                            }
                        });
                        holder.itemView.setLongClickable(true);
                    } else {
                        // Recycled holders may still carry another feed's listener, so rows the
                        // user does not own are made non-long-clickable.
                        holder.itemView.setLongClickable(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps the caller's response by reference, so later deletions change the activity's object
     * too.
     */
    public void setData(PersonalCenterResponse data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other row is a feed.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}
