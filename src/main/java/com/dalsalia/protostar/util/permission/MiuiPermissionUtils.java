package com.dalsalia.protostar.util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dalsalia.protostar.app.MyApp;

/**
 * Opens the app's permission settings: MIUI's permission editor on Xiaomi systems, the system's
 * app details page elsewhere (or when the editor is missing).
 */
public class MiuiPermissionUtils {

    public static void gotoPermission() {
        Context context = MyApp.mContext;
        String pkg = context.getPackageName();
        Intent miui = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miui.putExtra("extra_pkgname", pkg);
        miui.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (miui.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(miui);
            return;
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(details);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
