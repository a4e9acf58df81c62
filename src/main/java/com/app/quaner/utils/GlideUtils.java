/*
 * Loads images with Glide and clips them to corners of 3 dp radius, either into an ImageView's
 * drawable or, through a bitmap target, into its background. Every request goes through the
 * application context, so it is not tied to an activity's lifecycle. The shared round3
 * transformation does the clipping for all three entry points.
 */
package com.app.quaner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtils {
    public static void glideRound3(Context context, int res, ImageView view) {
        Glide.with(context.getApplicationContext()).load(res).transform(round3(context)).into(view);
    }

    public static void glideRound3(Context context, String url, ImageView view) {
        Glide.with(context.getApplicationContext()).load(url).transform(round3(context)).into(view);
    }

    public static void glideRound3ToBg(Context context, String url, final ImageView view) {
        // asBitmap with a SimpleTarget hands over the rounded bitmap so it can become the view's
        // background instead of its image content.
        Glide.with(context.getApplicationContext()).load(url).asBitmap().transform(round3(context)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        });
    }

    private static BitmapTransformation round3(final Context context) {
        return new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                // The output keeps the source size; outWidth and outHeight are not used.
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // 3 dp in pixels: at density 2.0 the radius is 6 px.
                float radius = 3 * context.getResources().getDisplayMetrics().density;
                new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                return result;
            }

            @Override
            public String getId() {
                // Glide uses this id in its cache key, so a change in how the corners are drawn
                // needs a new id, or cached results of the old drawing are reused.
                return "round3";
            }
        };
    }
}
