// Stand-in for the Shumei anti-fraud SDK: makes a device id on the device (a hash of ANDROID_ID and a stored random seed) and reports it as the server id.
package com.ishumei.smantifraud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

public class SmAntiFraud {
    private static final String PREFS = "smantifraud";
    private static final String KEY_SEED = "seed";

    private static String sDeviceId;
    private static SmOption sOption;

    public static class SmOption {
        private String organization;
        private String channel;
        private String appId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String smid);

        void onError(int code);
    }

    /**
     * This create only hashes the organization, ANDROID_ID and a stored random seed into an id on
     * the device, sends nothing over the network, and never reads channel or appId; the Shumei SDK
     * itself collects device data and gets its id from Shumei's servers.
     */
    public static synchronized void create(Context context, SmOption option) {
        sOption = option;
        sDeviceId = makeDeviceId(context.getApplicationContext());
    }

    /** The id comes back on the main thread; before create it reports error -1. */
    public static void registerServerIdCallback(final IServerSmidCallback callback) {
        final String id = sDeviceId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onError(-1);
                } else {
                    callback.onSuccess(id);
                }
            }
        });
    }

    /** Empty until create has run. */
    public static String getDeviceId() {
        return sDeviceId == null ? "" : sDeviceId;
    }

    @SuppressLint("HardwareIds")
    private static String makeDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString(KEY_SEED, null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_SEED, seed).apply();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String org = sOption != null && sOption.organization != null ? sOption.organization : "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((org + "|" + androidId + "|" + seed).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("SM");
            for (int i = 0; i < 20; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "SM" + seed.replace("-", "");
        }
    }
}
