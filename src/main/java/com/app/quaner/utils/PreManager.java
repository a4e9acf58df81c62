/*
 * Reads and writes string values in the app's default shared preferences.
 */
package com.app.quaner.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PreManager {
    public static String getString(Context context, String key) {
        // Returns null when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * A String is stored as it is, any other object as JSON.
     */
    public static void put(Context context, String key, Object value) {
        // Gson turns a null value into the text "null"; apply updates memory at once and writes to
        // disk in the background.
        String text = value instanceof String ? (String) value : new Gson().toJson(value);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, text).apply();
    }
}
