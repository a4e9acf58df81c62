/*
 * Names the two external-storage permissions and checks whether a context holds every permission
 * in a given set.
 */
package com.app.quaner.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class FileStorageUtils {
    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean isStoragePermissions(Context context) {
        return isPermissions(context, getStoragePermissions());
    }

    public static boolean isPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
