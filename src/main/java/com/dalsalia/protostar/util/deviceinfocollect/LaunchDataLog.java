package com.dalsalia.protostar.util.deviceinfocollect;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DeviceIdUtils;
import com.dalsalia.protostar.util.NetworkUtils;

import org.cocos2dx.lua.ConstString;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The launch event sent once a user is signed in: the device and session it runs in.
 */
public class LaunchDataLog {

    /**
     * Sends the launch event for this device session; an empty id starts a new session, kept in
     * {@link GlobalData#deviceSessionID}.
     */
    public static void uploadLaunchDataLog(String deviceSessionID) {
        if (TextUtils.isEmpty(deviceSessionID)) {
            deviceSessionID = UUID.randomUUID().toString().replace("-", "");
            GlobalData.deviceSessionID = deviceSessionID;
        }
        DisplayMetrics metrics = MyApp.mContext.getResources().getDisplayMetrics();
        Map<String, Object> event = new HashMap<>();
        event.put("event", "launch");
        event.put("sessionId", deviceSessionID);
        event.put("deviceId", DeviceIdUtils.getDeviceId(MyApp.mContext));
        event.put("oaid", AppUtil.getOaid());
        event.put("brand", Build.BRAND);
        event.put("model", Build.MODEL);
        event.put("osVersion", Build.VERSION.RELEASE);
        event.put("sdkInt", Build.VERSION.SDK_INT);
        event.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        event.put("network", NetworkUtils.getNetWorkType(MyApp.mContext));
        event.put("channel", ConstString.channelName);
        event.put("subChannel", ConstString.subChannelID);
        event.put("firstLaunch", AppUtil.isFirstLaunchApp());
        AppUtil.uploadDataLog(event);
    }
}
