/*
 * Stand-in for PermissionManager of the TakePhoto library (4.1.x API), which is not served: the runtime
 * permissions a TakePhoto call needs. A method whose name has "Capture" in it needs the camera and storage,
 * any other storage alone. Missing ones are asked for with the request code REQUEST_CODE; the answer runs the
 * held-back call (all granted) or reports takeFail (some denied).
 */
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED
    }

    /**
     * GRANTED when the method's permissions are all held; else asks for the missing ones and answers WAIT.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        List<String> needed = new ArrayList<>();
        // Every method needs at least storage in this stub, unlike the library, which answers
        // NOT_NEED for a method outside its list of permission-needing calls instead of asking.
        if (method.getName().contains("Capture")) {
            needed.add(Manifest.permission.CAMERA);
        }
        needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * Reads the answer to checkPermission's request; NOT_NEED for any other request.
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        boolean cameraDenied = false;
        boolean storageDenied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    cameraDenied = true;
                } else {
                    storageDenied = true;
                }
            }
        }
        if (cameraDenied && storageDenied) {
            return TPermissionType.DENIED;
        } else if (cameraDenied) {
            return TPermissionType.ONLY_CAMERA_DENIED;
        } else if (storageDenied) {
            return TPermissionType.ONLY_STORAGE_DENIED;
        }
        return TPermissionType.GRANTED;
    }

    /**
     * GRANTED runs the held-back call; a denial tells the user and the listener; WAIT and NOT_NEED do nothing.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        String failure;
        switch (type) {
            case GRANTED:
                if (invokeParam == null) {
                    return;
                }
                try {
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    return;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    failure = "Could not run " + invokeParam.getMethod().getName() + ": " + e;
                }
                break;
            case DENIED:
                failure = "Camera and storage permissions were denied";
                break;
            case ONLY_CAMERA_DENIED:
                failure = "Camera permission was denied";
                break;
            case ONLY_STORAGE_DENIED:
                failure = "Storage permission was denied";
                break;
            default:
                return;
        }
        Toast.makeText(activity, failure, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), failure);
        }
    }
}
