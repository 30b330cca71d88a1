/*
 * Adapts PermissionCallback so that subclasses implement only onPermissionsGranted, which receives
 * the list from allPermissionsGranted. The mixed-result callback does nothing unless a subclass
 * overrides it.
 */
package com.dalsalia.protostar.util.permission;

import com.iruobin.android.permission.PermissionCallback;

import java.util.List;

public abstract class PermissionCallbackAdapter implements PermissionCallback {

    @Override
    public void allPermissionsGranted(List<String> grantedPermissions) {
        onPermissionsGranted(grantedPermissions);
    }

    /**
     * Left empty, so partial or permanent denials cause no call to onPermissionsGranted and no
     * other reaction.
     */
    @Override
    public void onPermissionsResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {

    }

    public abstract void onPermissionsGranted(List<String> permissions);
}
