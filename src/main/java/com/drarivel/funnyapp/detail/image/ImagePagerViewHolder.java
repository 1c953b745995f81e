/*
 * Shows a detail item's pictures in a ViewPager with an indicator strip, as one full-width row of
 * a staggered RecyclerView grid. The constructor wires the pager and indicator views into an a_2
 * once per holder. bindData builds an adapter over data.feedInfo.pics, hands it to that a_2, and
 * calls c() on it only when there are two or more pictures.
 */
package com.drarivel.funnyapp.detail.image;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.helper.ImageLoader;
import com.drarivel.funnyapp.detail.image.model.ImageDetailData;
import com.shizhefei.view.indicator.a_2;
import com.shizhefei.view.indicator.b_2;
import com.shizhefei.view.indicator.c_2;

class ImagePagerViewHolder extends RecyclerView.ViewHolder {
  static final int layoutRes = R.layout.image_detail_activity_item_image_pager;

  private ViewPager viewPager;
  private b_2 indicatorView;
  private a_2 autoIndicator;

  ImagePagerViewHolder(@NonNull View itemView) {
    super(itemView);
    viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
    indicatorView = (b_2) itemView.findViewById(R.id.indicator_view);

    autoIndicator = new a_2(indicatorView, viewPager, false);
    autoIndicator.a(3000L);
  }

  void bindData(final ImageDetailData data) {
    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
    // The cast is guarded because setFullSpan exists only on
    // StaggeredGridLayoutManager.LayoutParams. Full span makes the pager cross every column
    // instead of sitting in one.
    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)lp;
      layoutParams.setFullSpan(true);
    }

    c_2.c_3 indicatorAdapter = new c_2.c_3() {
      @Override
      public int a() {
        // Each picture gets one banner_indicator view and one page, so this count drives both. An
        // empty list gives zero of each, and the adapter is then never auto-played.
        return data.feedInfo.pics.size();
      }

      @Override
      public View a(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
          convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_indicator, container, false);
        }
        return convertView;
      }

      @Override
      public View b(int position, View convertView, ViewGroup container) {
        // A recycled page view is reused as it is, so its scale type and image are set again on
        // every call; otherwise it would keep showing the previous picture.
        if (convertView == null)
          convertView = new ImageView(container.getContext());
        ImageView imageView = (ImageView)convertView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.load(imageView, data.feedInfo.pics.get(position).url);
        return imageView;
      }
    };

    autoIndicator.a(indicatorAdapter);
    // Auto play only makes sense with more than one picture
    if (indicatorAdapter.a() > 1)
      autoIndicator.c();
  }
}
