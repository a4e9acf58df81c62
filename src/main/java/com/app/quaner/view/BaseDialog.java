/*
 * A Dialog that holds one optional DialogListener, which subclasses call with an update when the
 * user acts.
 */
package com.app.quaner.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    protected DialogListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void update(Object data);
    }
}
