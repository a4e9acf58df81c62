package com.app.quaner.im.utils;

import android.net.Uri;

import java.io.File;

public class PictureUtils {
    private static final PictureUtils instance = new PictureUtils();

    public static PictureUtils instance() {
        return instance;
    }

    public String getUriPath(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
