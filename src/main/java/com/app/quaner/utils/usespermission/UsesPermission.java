/*
 * Wraps a runtime permission request in a subclass. Its constructor either answers at once or
 * starts the system request and parks the object in a static slot until the activity forwards the
 * result. Only one request waits at a time: a second one started before the first is answered
 * replaces it. Subclasses supply onTips and may override onTrue or onFalse.
 */
package com.app.quaner.utils.usespermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Calls onTrue at once when all permissions are granted; otherwise asks for them, and the activity's
 * onRequestPermissionsResult brings the answer: onTrue when all are granted, onFalse when some are
 * refused, with the text of onTips shown as a toast unless it is null.
 */
public abstract class UsesPermission {
    /**
     * Forwarded results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x51;
    private static UsesPermission pending;
    private final Activity activity;

    public UsesPermission(Activity activity, String[] permissions) {
        this.activity = activity;
        if (FileStorageUtils.isPermissions(activity, permissions)) {
            // This runs inside the superclass constructor, before any field initializers of the
            // subclass have run.
            onTrue(new ArrayList<>(Arrays.asList(permissions)));
        } else {
            pending = this;
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UsesPermission request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        // The slot is cleared before the callbacks, so a callback can start a new request.
        pending = null;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> refused = new ArrayList<>();
        ArrayList<String> refusedFinal = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the permissions counts the unmatched permissions as
            // refused.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
                // A refused permission with no rationale to show is one refused for good, so it
                // also goes to refusedFinal.
                if (!request.activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    refusedFinal.add(permissions[i]);
                }
            }
        }
        // For example, results granted for read storage and denied for write storage give granted
        // [read] and refused [write], so onFalse runs.
        if (refused.isEmpty()) {
            request.onTrue(granted);
        } else {
            request.onFalse(refusedFinal, refused, new ArrayList<String>());
        }
    }

    protected void onTrue(ArrayList<String> lowerPermissions) {
    }

    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                           ArrayList<String> invalidPermissions) {
        String tips = onTips(rejectPermissions.size(), rejectPermissions, !rejectFinalPermissions.isEmpty());
        if (tips != null) {
            CommonUtils.showToast(tips);
        }
    }

    protected abstract String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal);
}
