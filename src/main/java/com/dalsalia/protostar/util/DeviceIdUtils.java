package com.dalsalia.protostar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this installation on this device, made on the device: the MD5 of the ANDROID_ID
 * and the hardware description, or of a random UUID when there is no usable ANDROID_ID. It is kept
 * in preferences, so it does not change once made.
 */
public class DeviceIdUtils {
    private static final String FILE = "device_id";
    private static final String KEY = "deviceId";
    /** The ANDROID_ID many old devices share. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";
    private static String sDeviceId;

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed;
            if (TextUtils.isEmpty(androidId) || BAD_ANDROID_ID.equals(androidId)) {
                seed = UUID.randomUUID().toString();
            } else {
                seed = androidId + Build.BRAND + Build.MODEL + Build.MANUFACTURER + Build.DEVICE;
            }
            id = MD5Utile.encrypt(seed);
            sp.edit().putString(KEY, id).apply();
        }
        sDeviceId = id;
        return id;
    }
}
