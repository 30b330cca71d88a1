/*
 * Opens the Qiyu customer-service page with the user's profile attached. init must run first: it
 * keeps the application context and starts the Unicorn SDK with the app key from the manifest.
 * setFromActivity records a weakly held activity to launch from. openQiYu turns the caller's JSON
 * into labelled items and a user id, sets them as the Unicorn user info, then opens the service
 * screen from that activity if it is still alive, or else from the application context.
 */
package com.shared.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.lang.ref.WeakReference;

/**
 * Customer service through Qiyu. The app key is the manifest meta-data QIYU_APPKEY.
 */
public class QiyuInterface {
    private static final String TAG = "QiyuInterface";
    /**
     * Set only by init and used by openQiYu when no live activity is recorded, so init must come
     * first.
     */
    private static Context sContext;
    /**
     * Held weakly so a recorded activity can still be collected once destroyed; it starts empty,
     * so get() returns null until setFromActivity runs.
     */
    private static WeakReference<Activity> sFromActivity = new WeakReference<>(null);

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Unicorn.init(sContext, readAppKey(sContext));
    }

    /** The service page is opened from this activity (else from the application, as a new task). */
    public static void setFromActivity(Activity activity) {
        sFromActivity = new WeakReference<>(activity);
    }

    /**
     * Opens the service page for the user.
     *
     * @param json     {"labelsArr": "[{key, label}, ...]", "<key>": value, ..., "source": entry}:
     *                 each labelled key with a value becomes one item of the user data the staff see
     * @param nickName shown as the user's name
     */
    public static void openQiYu(String json, String nickName) {
        JsonObject info = JsonParser.parseString(json).getAsJsonObject();
        JsonArray data = new JsonArray();
        data.add(item("real_name", nickName, "昵称"));
        JsonElement labelsJson = info.get("labelsArr");
        if (labelsJson != null) {
            // labelsArr holds a JSON array encoded as a string, so it is parsed a second time;
            // e.g. {"labelsArr":"[{\"key\":\"vip\",\"label\":\"VIP\"}]","vip":3} yields one item
            // with key vip, value 3 and label VIP.
            JsonArray labels = JsonParser.parseString(labelsJson.getAsString()).getAsJsonArray();
            for (JsonElement element : labels) {
                JsonObject label = element.getAsJsonObject();
                String key = label.get("key").getAsString();
                JsonElement value = info.get(key);
                // Keys whose value is absent or JSON null are left out rather than sent empty.
                if (value != null && !value.isJsonNull()) {
                    data.add(item(key, value.getAsString(), label.get("label").getAsString()));
                }
            }
        }

        YSFUserInfo userInfo = new YSFUserInfo();
        JsonElement uid = info.get("uid");
        // Without a uid in the JSON, the device id from NativeInterface serves as the user id.
        userInfo.userId = uid != null && !uid.isJsonNull() ? uid.getAsString() : NativeInterface.getOpenUDID();
        userInfo.data = data.toString();
        Unicorn.setUserInfo(userInfo);

        JsonElement source = info.get("source");
        Activity from = sFromActivity.get();
        Context context = from != null && !from.isFinishing() ? from : sContext;
        Unicorn.openServiceActivity(context, "在线客服",
                new ConsultSource(null, source != null ? source.getAsString() : null, null));
    }

    private static JsonObject item(String key, String value, String label) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        item.addProperty("label", label);
        return item;
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString("QIYU_APPKEY", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info");
        }
        return "";
    }
}
