/*
 * Device-state helpers: a connectivity check over Wi-Fi and mobile networks, a test of whether a
 * given service class is among the running services, and a reader for a string entry in the app's
 * manifest meta-data.
 */
package com.raldafen.watch.lib.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Checks Wi-Fi first and asks about mobile only when Wi-Fi is absent or not connected. Any
     * other network type counts as offline.
     */
    public static final boolean isOnline(Context context) {
        boolean state = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo returns null when the device lacks that network type, so both lookups are
        // null-checked.
        if (wifiNetwork != null) {
            state = wifiNetwork.isConnected();
        }

        if (!state) {
            NetworkInfo mobileNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobileNetwork != null) {
                state = mobileNetwork.isConnected();
            }
        }

        return state;
    }


    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return, and matching is by
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle (the caught
     * NullPointerException), or when the key holds no string.
     */
    public static String getStringMetaData(Context context, String metaDataKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

}
