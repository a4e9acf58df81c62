/*
 * An untitled dialog that offers a picture or the camera for a new head image, plus cancel. Each
 * choice closes the dialog and then calls the matching ChangeHeadDialogListener method.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.app.quaner.R;

public class ChangeHeadDialog extends BaseDialog {
    /**
     * This field is separate from the inherited listener: this setListener overload sets only this
     * field, and the base DialogListener is never called here.
     */
    private ChangeHeadDialogListener headListener;

    public ChangeHeadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_head);
        findViewById(R.id.tv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before pic or capture is tapped.
                dismiss();
                headListener.pic();
            }
        });
        findViewById(R.id.tv_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                headListener.capture();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ChangeHeadDialogListener listener) {
        headListener = listener;
    }

    public interface ChangeHeadDialogListener {
        void pic();

        void capture();
    }
}
