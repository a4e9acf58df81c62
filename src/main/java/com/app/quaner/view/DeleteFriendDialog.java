/*
 * A MyAlertDialog with a fixed title; setData puts the given name into the confirm question.
 */
package com.app.quaner.view;

import android.content.Context;

public class DeleteFriendDialog extends MyAlertDialog {
    public DeleteFriendDialog(Context context) {
        super(context);
        setTitle("删除联系人");
    }

    public void setData(String name) {
        setDetail("确定删除" + name + "吗？");
    }
}
