/*
 * Reports whether external storage is mounted, based on Environment's storage state.
 */
package com.app.quaner.im;

import android.os.Environment;

public class EaseCommonUtils {
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
