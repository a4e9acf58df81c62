/*
 * Builds its content from dialog_alert and routes the title and detail text into that layout's
 * TextViews.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Title, detail, 取消 and 确定; confirming calls the listener with "true".
 */
public class MyAlertDialog extends BaseDialog {
    public MyAlertDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, and the content must exist
        // before setTitle or setDetail look up their views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, confirming only closes the dialog.
                if (listener != null) {
                    listener.update("true");
                }
            }
        });
    }

    public MyAlertDialog(Context context, String title, String detail) {
        this(context);
        setTitle(title);
        setDetail(detail);
    }

    /**
     * Overrides Dialog.setTitle to fill the layout's title view instead of the window title, which
     * is hidden.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setDetail(String detail) {
        ((TextView) findViewById(R.id.tv_detail)).setText(detail);
    }
}
