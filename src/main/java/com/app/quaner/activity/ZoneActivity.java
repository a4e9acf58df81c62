/*
 * NameActivity flow that saves the text as address, using activity_zone and key_ZoneActivity_data.
 */
package com.app.quaner.activity;

import com.app.quaner.net.request.UpdateUserInfoBean;

public class ZoneActivity extends NameActivity {
    @Override
    protected void setValue(UpdateUserInfoBean request, String value) {
        request.setAddress(value);
    }
}
