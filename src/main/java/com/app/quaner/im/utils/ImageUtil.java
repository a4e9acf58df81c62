/*
 * Converts images between bitmaps, byte streams and cache files. bitmap2InputStream compresses a
 * bitmap to JPEG in memory, and inputStreamToFile saves a stream under the cache directory.
 */
package com.app.quaner.im.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageUtil {
    public static InputStream bitmap2InputStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100; the whole JPEG is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Writes the stream to a new jpg file in the app's cache folder.
     */
    public static File inputStreamToFile(Context context, InputStream in) {
        // Names come from the current millisecond, so two calls in the same millisecond write to
        // the same file.
        File file = new File(context.getCacheDir(), "img" + System.currentTimeMillis() + ".jpg");
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
