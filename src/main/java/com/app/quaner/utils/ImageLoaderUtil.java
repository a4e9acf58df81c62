/*
 * Loads a url into an ImageView with Glide through the view's application context, with no
 * transformation.
 */
package com.app.quaner.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {
    public static void display(String url, ImageView view) {
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }
}
