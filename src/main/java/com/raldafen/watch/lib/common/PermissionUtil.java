/*
 * Permission checks that can also ask the user. Location access goes through a shared check that
 * requests the permission only when it is both missing and needed.
 */
package com.raldafen.watch.lib.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean checkLocationPermission(Activity activity, boolean needPermission, int requestCode) {
        return checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, needPermission, requestCode);
    }

    /**
     * Returns the state before any request is made. The request runs asynchronously, and its
     * answer reaches the activity's onRequestPermissionsResult under requestCode, so a false here
     * may become true later.
     */
    private static boolean checkPermission(Activity activity, String permission, boolean needPermission, int requestCode) {
        boolean permissionEnabled = permissionEnabled(activity, permission);
        if (!permissionEnabled && needPermission)
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        return permissionEnabled;
    }

    public static boolean permissionEnabled(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
