/*
 * Static helpers shared across the app: the JSON request envelope, toasts and empty-text checks,
 * screen and status-bar sizes, turning a content Uri into a file path, and making server-relative
 * urls absolute. Toasts and url building read MyApplication.instance, so the application must
 * already have been created.
 */
package com.app.quaner.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

public class CommonUtils {
    /**
     * The request body: {"action": action, "info": bean}.
     */
    public static String getParams(Object bean, String action) {
        JsonObject params = new JsonObject();
        params.addProperty("action", action);
        params.add("info", new Gson().toJsonTree(bean));
        return params.toString();
    }

    /**
     * Builds the same envelope as getParams, with the list serialized as a JSON array under info.
     */
    public String getParamsByList(List list, String action) {
        return getParams(list, action);
    }

    public static void showToast(String text) {
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it is not
        // defined, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPath(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // With no cursor from the resolver, the Uri's own path is used, as for a file Uri.
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();
        return path;
    }

    /**
     * A relative url from the server becomes its /res/ address.
     */
    public static String dealUrl(String url) {
        // Null or empty urls and any starting with http, https included, come back unchanged;
        // otherwise "a.png" becomes server_url followed by "res/a.png".
        if (isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return MyApplication.instance.getString(R.string.server_url) + "res/" + url;
    }
}
