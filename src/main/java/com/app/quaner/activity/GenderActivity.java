/*
 * Lets the user pick a gender and sends the choice to the server at once. bind marks the current
 * choice and makes each option send an update that carries only its gender code. The blocking
 * dialog stays up until the reply, and a successful update closes the screen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.GenderType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 男 and 女, the current one (key_GenderActivity_data) marked; choosing one sends its type.
 */
public class GenderActivity extends BaseActivity {
    @ViewInject(R.id.tv_male)
    private TextView tvMale;
    @ViewInject(R.id.tv_female)
    private TextView tvFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        String gender = getIntent().getStringExtra("key_GenderActivity_data");
        bind(tvMale, GenderType.MALE, gender);
        bind(tvFemale, GenderType.FEMALE, gender);
    }

    private void bind(TextView view, final GenderType type, String current) {
        // Codes are compared as strings, for example "1" for MALE. A missing extra matches neither
        // option, so nothing is marked.
        if (type.getType().equals(current)) {
            view.append(" ✓");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserInfoBean request = new UpdateUserInfoBean();
                request.setGender(type.getType());
                pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(request, ActionType.UPDATEUSERINFO));
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // super has already shown any failure message. A successful update shows 修改成功 and closes
        // the screen.
        if (event.isSuccess() && event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
            CommonUtils.showToast("修改成功");
            finish();
        }
    }
}
