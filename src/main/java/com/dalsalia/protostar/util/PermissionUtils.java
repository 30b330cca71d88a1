package com.dalsalia.protostar.util;

import android.app.Activity;

/** Permission checks the login screen makes on start. */
public class PermissionUtils {

    /**
     * Asks for READ_PHONE_STATE (the device id sent with a login) when it is missing; the answer
     * comes to the activity's onRequestPermissionsResult with request code 10000.
     */
    public static void checkPermission(Activity activity) {
        com.dalsalia.protostar.util.permission.PermissionUtils.checkPermission(activity);
    }
}
