/*
 * Draws the profile header at the top of the personal center grid. The adapter inflates
 * LAYOUT_RES, wraps the view here and calls bind with the loaded profile response each time the
 * header row is bound. Binding fills the avatar, nickname and badge from the response's user. It
 * shows an invite button that shares the response's share info only when the viewed profile
 * belongs to the logged-in account.
 */
package com.drarivel.funnyapp.personalcenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.authentication.AccountManager;
import com.drarivel.funnyapp.core.helper.AppHelper;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.personalcenter.model.PersonalCenterResponse;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Inflated by the adapter for its header view type.
     */
    static final int LAYOUT_RES = R.layout.personal_center_activity_header;

    ImageView avatarView;
    ImageView largeVIconView;
    TextView userNameView;
    View inviteButton;

    HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar_image_view);
        largeVIconView = itemView.findViewById(R.id.large_v_image_view);
        userNameView = itemView.findViewById(R.id.user_name_text_view);
        inviteButton = itemView.findViewById(R.id.invite_friends_button);
    }

    void bind(final Context context, final PersonalCenterResponse response) {
        // The header spans both columns of the staggered grid.
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        // The instanceof check means the full-span setting is applied only under a staggered grid;
        // under any other layout manager the cast is skipped.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
            params.setFullSpan(true);
        }
        ImageLoader.load(avatarView, response.user.avatarUrl);
        userNameView.setText(response.user.nickname);
        // INVISIBLE rather than GONE keeps the badge's space, so the name does not shift between
        // users; only a value of exactly 1 shows it.
        largeVIconView.setVisibility(response.user.largeV == 1 ? View.VISIBLE : View.INVISIBLE);
        // The null check hides the button when the account has no user id; otherwise it shows only
        // when the viewed user id matches the logged-in one.
        if (AccountManager.getInstance().getUserInfo().userId != null && AccountManager.getInstance().getUserInfo().userId.equals(response.user.userId)) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.share(context, response.shareInfo);
                }
            });
        } else {
            // Set on every bind because a recycled header may have shown the button for the owner
            // before.
            inviteButton.setVisibility(View.INVISIBLE);
        }
    }
}
