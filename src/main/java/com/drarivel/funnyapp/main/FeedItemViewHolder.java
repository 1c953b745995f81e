/*
 * Binds one feed card in the main feed grid: the cover, the type hint, the intro title, the
 * poster's avatar and name, and a like button with its count. The cover height is derived from a
 * static width that the first measured holder records and every later bind reuses. Taps route
 * through AppHelper.route, either to the poster's page or, for the whole card, to the feed detail.
 * A like tap sends a logged-out user to login. Otherwise it calls the like or unlike endpoint and,
 * on success, updates feed.isZan and feed.zanNum along with the button.
 */
package com.drarivel.funnyapp.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.common.model.CoverImage;
import com.drarivel.funnyapp.common.model.Feed;
import com.drarivel.funnyapp.common.model.LikeResponse;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.core.http.ApiRequest;
import com.drarivel.funnyapp.core.view.listener.OnNoRepeatClickListener;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {
  public static final int layoutRes = R.layout.main_activity_page_fragment_item;
  // Cover width shared by all items, measured once from the first laid-out cover
  public static int imageWidth;
  public ImageView coverImageView;
  public View hintView;
  public TextView titleView;
  public ImageView avatarView;
  public TextView userNameView;
  public TextView likeButton;

  public FeedItemViewHolder(@NonNull View itemView) {
    super(itemView);
    coverImageView = (ImageView) itemView.findViewById(R.id.cover_image_view);
    hintView = itemView.findViewById(R.id.view_hint_view);
    titleView = (TextView) itemView.findViewById(R.id.title_text_view);
    avatarView = (ImageView) itemView.findViewById(R.id.avatar_image_view);
    userNameView = (TextView) itemView.findViewById(R.id.user_name_text_view);
    likeButton = (TextView) itemView.findViewById(R.id.like_button);
  }

  public void bindData(final Context context, final Feed feed, View.OnClickListener clickListener) {
    // Before the first layout the view's width is still 0, so the measurement waits on post until
    // the cover has been laid out. While imageWidth stays 0, each bind posts its own measurement.
    if (imageWidth == 0) {
      coverImageView.post(new Runnable() {
        @Override
        public void run() {
          imageWidth = coverImageView.getWidth();
          loadCover(coverImageView, feed.coverImg);
        }
      });
    } else {
      loadCover(coverImageView, feed.coverImg);
    }

    // Types 1 and 3 show the hint. For every other type it is INVISIBLE rather than GONE, so it
    // keeps its space in the layout.
    if (feed.type == 1 || feed.type == 3) {
      hintView.setVisibility(View.VISIBLE);
    } else {
      hintView.setVisibility(View.INVISIBLE);
    }

    titleView.setText(feed.intro);
    ImageLoader.load(avatarView, feed.headImgUrl);
    userNameView.setText(feed.userName);

    // A count of zero or less shows an empty label rather than a number.
    likeButton.setText(feed.zanNum > 0 ? (feed.zanNum + "") : "");
    // An isZan of 0 means not liked; any other value draws the checked heart.
    if (feed.isZan == 0) {
      likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_default), null, null, null);
    } else {
      likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_checked), null, null, null);
    }

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppHelper.route(context, feed.personalPageSchema);
      }
    });
    userNameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppHelper.route(context, feed.personalPageSchema);
      }
    });
    likeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!AccountManager.getInstance().isLoggedIn()) {
          AccountManager.getInstance().login(context);
          return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", feed.feedId);
        // The endpoint is chosen from the state at tap time: an isZan of 1 unlikes, and any other
        // value likes.
        ApiRequest request = new ApiRequest(feed.isZan == 1 ? "/feed/unZanFeed" : "/feed/zanFeed");
        request.get(params, new ResponseCallback<LikeResponse>() {
          @Override
          public void onSuccess(LikeResponse response) {
            // The local state flips only inside onSuccess, and the count shown is the one the
            // server returned. Nothing here touches the button unless onSuccess runs.
            if (feed.isZan == 0) {
              feed.isZan = 1;
              likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_checked), null, null, null);
            } else {
              feed.isZan = 0;
              likeButton.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.love_default), null, null, null);
            }

            feed.zanNum = response.zanNum;
            likeButton.setText(response.zanNum + "");
          }
        });
      }
    });
    itemView.setOnClickListener(new OnNoRepeatClickListener() {
      @Override
      public void onNoRepeatClick(View view) {
        AppHelper.route(context, feed.feedDetailSchema);
      }
    });
  }

  // Scales the cover height to the shared width, keeping the image's aspect ratio
  private void loadCover(ImageView imageView, CoverImage coverImage) {
    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
    if (coverImage.width > 0) {
      // Example: with imageWidth 360 and a 720x1080 cover, the height is 360*1080/720 = 540.
      // Integer math multiplies first, so the ratio is not truncated before scaling. A width of
      // zero or less gives height 0 instead of a division by zero.
      lp.height = imageWidth * coverImage.height / coverImage.width;
    } else {
      lp.height = 0;
    }
    imageView.setLayoutParams(lp);
    imageView.layout(0, 0, 0, 0);
    ImageLoader.load(imageView, coverImage.url);
  }
}
