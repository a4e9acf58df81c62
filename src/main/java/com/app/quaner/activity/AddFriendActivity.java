/*
 * Collects a name and a mobile number and hands them back to the caller without sending any
 * request. 确定 finishes the activity with the result. The back button finishes without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.request.UploadAddressListBean;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Returns the contact to add under key_AddFriendActivity_data with RESULT_OK.
 */
public class AddFriendActivity extends BaseActivity {
    @ViewInject(R.id.edt_name)
    private EditText edtName;
    @ViewInject(R.id.edt_mobile)
    private EditText edtMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        setRightTextClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadAddressListBean bean = new UploadAddressListBean();
                bean.setName(edtName.getText().toString());
                bean.setMobile(edtMobile.getText().toString());
                // Because the bean is Serializable, it can travel as an Intent extra. Empty fields
                // are passed through as empty strings.
                setResult(RESULT_OK, new Intent().putExtra("key_AddFriendActivity_data", bean));
                finish();
            }
        });
    }
}
