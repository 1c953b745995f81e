/*
 * Binds the text part of a detail item, the poster's avatar, name and intro, as a full-width row
 * in a staggered RecyclerView grid. bindData fills the views from data.feedInfo and starts the
 * intro collapsed to three lines with an end ellipsis. It makes a tap on the intro switch the line
 * limit, and routes taps on the avatar or the name through AppHelper.route to the feed's
 * personalPageSchema, using the context passed in.
 */
package com.drarivel.funnyapp.detail.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;

class YoutubeContentViewHolder extends RecyclerView.ViewHolder {
  static final int layoutRes = R.layout.image_detail_activity_item_content_youtube;

  private ImageView avatarView;
  private TextView userNameView;
  private TextView contentView;

  YoutubeContentViewHolder(@NonNull View itemView) {
    super(itemView);
    avatarView = (ImageView) itemView.findViewById(R.id.avatar_image_view);
    userNameView = (TextView) itemView.findViewById(R.id.user_name_text_view);
    contentView = (TextView) itemView.findViewById(R.id.content_text_view);
  }

  void bindData(final Context context, final ImageDetailData data) {
    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
    // This is the same full-span guard as the picture row: the intro row crosses both columns only
    // under a staggered grid.
    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)lp;
      layoutParams.setFullSpan(true);
    }

    ImageLoader.load(avatarView, data.feedInfo.headImgUrl);
    userNameView.setText(data.feedInfo.userName);
    contentView.setText(data.feedInfo.intro);
    // The limit is reset to three on every bind, so a recycled holder that was left expanded
    // starts collapsed again.
    contentView.setMaxLines(3);
    contentView.setEllipsize(TextUtils.TruncateAt.END);
    // Tapping the text toggles between collapsed and expanded
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The current max line count is the toggle state. Exactly 3 means collapsed, so it expands
        // to 1000 lines; any other value collapses back to 3.
        if (contentView.getMaxLines() == 3)
          contentView.setMaxLines(1000);
        else
          contentView.setMaxLines(3);
      }
    });

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppHelper.route(context, data.feedInfo.personalPageSchema);
      }
    });
    userNameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppHelper.route(context, data.feedInfo.personalPageSchema);
      }
    });
  }
}
