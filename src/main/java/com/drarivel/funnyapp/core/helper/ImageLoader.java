/*
 * Wraps Glide, binding the load to the view's context and replacing any earlier load into that
 * view.
 */
package com.drarivel.funnyapp.core.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from its URL into a view.
 */
public class ImageLoader {
    public static void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
