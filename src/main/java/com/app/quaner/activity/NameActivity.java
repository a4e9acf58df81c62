/*
 * NameActivity, SignActivity and ZoneActivity share one edit-and-save flow. onCreate fills
 * edt_content, and the save button sends an update behind the blocking dialog. setValue decides
 * which request field carries the text.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Edits the nickname: the field starts with key_NameActivity_data, and 保存 sends it alone.
 * ZoneActivity and SignActivity edit their field the same way.
 */
public class NameActivity extends BaseActivity {
    @ViewInject(R.id.edt_content)
    private EditText edtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        // The key follows the runtime class, so SignActivity reads key_SignActivity_data and
        // ZoneActivity reads key_ZoneActivity_data. Each subclass likewise gets its own layout,
        // activity_sign or activity_zone, which must contain edt_content and tv_right.
        edtContent.setText(getIntent().getStringExtra("key_" + getClass().getSimpleName() + "_data"));
        setRightTextClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserInfoBean request = new UpdateUserInfoBean();
                setValue(request, edtContent.getText().toString());
                pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(request, ActionType.UPDATEUSERINFO));
            }
        });
    }

    /**
     * Override point: the base class sets the nickname, and each subclass sets one other field
     * instead.
     */
    protected void setValue(UpdateUserInfoBean request, String value) {
        request.setNickName(value);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess() && event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
            CommonUtils.showToast("修改成功");
            finish();
        }
    }
}
