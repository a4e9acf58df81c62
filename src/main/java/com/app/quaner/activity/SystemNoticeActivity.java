/*
 * Screen with only a back button; its content comes from the activity_system_notice layout.
 */
package com.app.quaner.activity;

import android.os.Bundle;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;

public class SystemNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
    }
}
