/*
 * Static helpers for Android runtime permissions. They check whether permissions are already
 * granted, detect a permanently denied one in a list, ask for the phone-state permission directly,
 * and start a request through the Permission builder that reports to a PermissionCallback.
 */
package com.dalsalia.protostar.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.iruobin.android.permission.Permission;
import com.iruobin.android.permission.PermissionCallback;

import java.util.List;

public class PermissionUtils {

    public static String TAG = "PermissionUtils";

    /**
     * Returns true only if every listed permission is granted, and an empty list returns true.
     * From API 23 it asks the context directly; below that it goes through PermissionChecker.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : perms) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            for (String perm : perms) {
                if (PermissionChecker.checkSelfPermission(context, perm)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any listed permission reports
     * shouldShowRequestPermissionRationale as false. An empty list returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean somePermissionPermanentlyDenied(Activity host, @NonNull List<String> deniedPermissions) {
        for (String deniedPermission : deniedPermissions) {
            if (!host.shouldShowRequestPermissionRationale(deniedPermission)) {
                return true;
            }
        }
        return false;
    }

    public static void checkPermission(Activity context) {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                // Requests READ_PHONE_STATE only when it is missing. The answer arrives in the
                // activity's onRequestPermissionsResult with request code 10000, and nothing in
                // this class handles it.
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        10000);
            }
        }
    }

    /**
     * Builds one request for all the given permissions, and the outcome goes to callback.
     * ShareUtil, for example, passes a PermissionHandleCallback here for storage access.
     */
    public static void request(Context context, PermissionCallback callback, String... permissions) {
        Permission.with(context)
                .permission(permissions)
                .callback(callback)
                .request();
    }
}
