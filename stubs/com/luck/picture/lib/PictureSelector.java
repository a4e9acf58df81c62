// Stand-in for the PictureSelector library, which no registry serves: the builder chain hands the
// pick to PictureSelectorActivity, which asks the system's picker for images.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelector {
    static OnResultCallbackListener<LocalMedia> listener;
    static int maxSelectNum = 9;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Every option setter here except maxSelectNum ignores its argument, unlike the library, which
     * applies these options to its gallery screen.
     */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector loadImageEngine(Object engine) {
        return this;
    }

    public PictureSelector isWithVideoImage(boolean withVideoImage) {
        return this;
    }

    public PictureSelector setRequestedOrientation(int orientation) {
        return this;
    }

    public PictureSelector isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    public PictureSelector isAndroidQTransform(boolean transform) {
        return this;
    }

    public PictureSelector maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelector minSelectNum(int num) {
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> resultListener) {
        listener = resultListener;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }
}
