package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * The signing certificate of an installed package, as the lower-case MD5 hex WeChat's console
 * asks for.
 */
public class AppSigning {

    /**
     * MD5 of the first signing certificate, e.g. "0a1b...": 32 hex digits without separators, or
     * "" when the package or its signature cannot be read.
     */
    public static String getSignaturesString(Context context, String packageName) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    return info.signingInfo.getApkContentsSigners();
                }
            }
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            return null;
        }
    }
}
