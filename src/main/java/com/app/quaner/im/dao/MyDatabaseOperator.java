/*
 * Stores users in a private quaner.db database. Each refreshUser call opens it, creates the user
 * table if it is absent, writes one row and closes it.
 */
package com.app.quaner.im.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.quaner.bean.UserBean;

public class MyDatabaseOperator {
    private final Context context;

    public MyDatabaseOperator(Context context) {
        this.context = context;
    }

    /**
     * Inserts the user, or updates the one with the same hx username.
     */
    public void refreshUser(UserBean user) {
        SQLiteDatabase db = context.openOrCreateDatabase("quaner.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (hx_username TEXT PRIMARY KEY, nick_name TEXT, portrait_url TEXT)");
        // INSERT OR REPLACE overwrites the row whose hx_username key matches. The values are bound
        // as parameters, not spliced into the SQL.
        db.execSQL("INSERT OR REPLACE INTO user (hx_username, nick_name, portrait_url) VALUES (?, ?, ?)",
                new Object[]{user.getHxUsername(), user.getNickName(), user.getPortraitUrl()});
        db.close();
    }
}
