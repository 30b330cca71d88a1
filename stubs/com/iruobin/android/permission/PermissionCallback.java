// Stand-in for the iruobin permission library's result callback.
package com.iruobin.android.permission;

import java.util.List;

public interface PermissionCallback {

    /** Called after {@link #onPermissionsResult} when every requested permission is granted. */
    void allPermissionsGranted(List<String> grantedPermissions);

    /**
     * Called after every request. rationalPermissions were denied but may be asked again;
     * rejectPermissions were denied for good ("don't ask again") and need the settings page.
     */
    void onPermissionsResult(List<String> grantedPermissions, List<String> rationalPermissions, List<String> rejectPermissions);
}
