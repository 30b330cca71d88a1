// Stand-in for the iruobin permission library's callback that handles denials with dialogs (ask again / open settings).
package com.iruobin.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Denied permissions that may be asked again show rationaleMessage with a button that asks
 * again; permissions denied for good show settingMessage with a button to the app's settings page.
 */
public abstract class PermissionHandleCallback implements PermissionCallback {

    private final Context mContext;
    private final String mRationaleMessage;
    private final String mSettingMessage;

    public PermissionHandleCallback(Context context, String rationaleMessage, String settingMessage) {
        mContext = context;
        mRationaleMessage = rationaleMessage;
        mSettingMessage = settingMessage;
    }

    public abstract void onPermissionsCompleteGranted(List<String> grantedPermissions);

    @Override
    public void allPermissionsGranted(List<String> grantedPermissions) {
        onPermissionsCompleteGranted(grantedPermissions);
    }

    @Override
    public void onPermissionsResult(List<String> grantedPermissions, List<String> needReRequestPermissions,
                                    List<String> deniedPermissions) {
        Activity activity = activity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!deniedPermissions.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(mSettingMessage)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", (d, w) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    })
                    .show();
        } else if (!needReRequestPermissions.isEmpty()) {
            final String[] again = needReRequestPermissions.toArray(new String[0]);
            new AlertDialog.Builder(activity)
                    .setMessage(mRationaleMessage)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, w) -> Permission.with(activity).permission(again).callback(this).request())
                    .show();
        }
    }

    private Activity activity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
