/*
 * Keeps one pending action at a time. requestAllManifestPermissionsIfNecessary collects the
 * manifest's permissions that are not yet granted, then either answers at once or asks the user
 * and stores the action. notifyPermissionsChange takes the permission and result arrays of that
 * request, clears the stored action and reports to it, so each request is answered once.
 */
package com.oblerel.app.utils.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the manifest declares and hands the user's answer to the waiting action.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance;
    private PermissionsResultAction pending;

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be read, nothing counts as missing and the action is granted at
            // once.
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // A later request replaces a stored action that has not been answered yet.
        pending = action;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        PermissionsResultAction action = pending;
        pending = null;
        if (action == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as refused, and the first refused permission ends the loop,
            // so only it reaches onDenied.
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
