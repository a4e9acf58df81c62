/*
 * Shows one contact's name, mobile and nickname, taken from the ContactBean that the caller
 * supplies.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.response.ContactBean;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ContactDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_mobile)
    private TextView tvMobile;
    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        // Precondition: the caller puts a ContactBean under this key; the lines below read it with
        // no null check.
        ContactBean bean = (ContactBean) getIntent().getSerializableExtra("key_ContactDetailActivity_data");
        tvName.setText(bean.getName());
        tvMobile.setText(bean.getMobile());
        tvNickname.setText(bean.getNickName());
    }
}
