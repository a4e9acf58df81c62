/*
 * Base for the app's activities. onCreate picks the layout from the class name, injects the
 * annotated views and stores the activity as context. Subclasses call super.onCreate first and
 * then use the title-bar helpers. Every request started through the three pushEvent methods ends
 * in onEventRunEnd on the main thread, through the one shared receiver.
 */
package com.app.quaner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventRunner;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.lidroid.xutils.ViewUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.function.Consumer;

public class BaseActivity extends Activity {
    protected Context context;
    /**
     * One Consumer serves every request this activity starts, so each result reaches the
     * overridable onEventRunEnd.
     */
    private final Consumer<Event> receiver = new Consumer<Event>() {
        @Override
        public void accept(Event event) {
            onEventRunEnd(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is named after the class: MyInfoActivity uses activity_my_info.
        String name = getClass().getSimpleName().replace("Activity", "").replaceAll("([a-z])([A-Z])", "$1_$2");
        // ContactDetailActivity becomes ContactDetail, then Contact_Detail, then
        // activity_contact_detail. An underscore goes only between a lowercase letter and a
        // following capital, so a run of capitals stays joined. getIdentifier returns 0 when no
        // layout has that name.
        setContentView(getResources().getIdentifier("activity_" + name.toLowerCase(), "layout", getPackageName()));
        // Injection must come after setContentView, because the ViewInject fields are looked up in
        // the layout just set. Subclasses can use those fields as soon as super.onCreate returns.
        ViewUtils.inject(this);
        context = this;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Runs when setTitle changes the title; a layout without tv_title is left alone.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void addBack(int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setRightResource(int res) {
        // The layout must contain iv_right, which is made visible here.
        ImageView ivRight = findViewById(R.id.iv_right);
        ivRight.setImageResource(res);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        findViewById(R.id.iv_right).setOnClickListener(listener);
    }

    public void setRightTextClickListener(String text, View.OnClickListener listener) {
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
    }

    public void setStatusBarTintResource(int res) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(res);
    }

    public void pushEvent(EventCode code, Object... params) {
        // PROGRESS shows a dialog that Back can cancel. Cancelling only hides the dialog; the
        // request still finishes and reaches onEventRunEnd.
        EventRunner.run(this, code, params, EventRunner.PROGRESS, receiver);
    }

    public void pushEventNoProgress(EventCode code, Object... params) {
        EventRunner.run(this, code, params, EventRunner.NO_PROGRESS, receiver);
    }

    public void pushEventBlock(EventCode code, Object... params) {
        // BLOCK shows a dialog that cannot be cancelled, so the screen stays covered until the
        // reply arrives.
        EventRunner.run(this, code, params, EventRunner.BLOCK, receiver);
    }

    public void onEventRunEnd(Event event) {
        // By default a failure shows its message; subclasses call super and then act on successes.
        if (!event.isSuccess()) {
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UsesPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
