// Stand-in for the TTS SDK's preference helper, which no registry serves: strings in the app's SharedPreferences.
package com.baidu.tts.tools;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
