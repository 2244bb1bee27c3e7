/*
 * Subclassed per request; PermissionsManager calls exactly one of the two methods for each
 * answered request.
 */
package com.oblerel.app.utils.runtimepermissions;

/**
 * The answer to a permission request: granted when every permission is, otherwise denied with the
 * first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
