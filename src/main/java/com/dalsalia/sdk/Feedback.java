/*
 * Opens the Qiyu customer service chat with the current user's details attached, and forwards
 * unread message counts. openQiyu builds a JSON label list that names the keys to show and their
 * captions. It merges that list with user fields (uid, gid, ip, and the calling activity's name as
 * source), serializes the result with Gson and hands it to QiyuInterface with the nickname or a
 * guest name. init sets up the SDK and the debug flag, which switches on pretty-printed JSON.
 */
package com.dalsalia.sdk;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.shared.xsdk.QiyuInterface;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.util.DataMgr;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class Feedback {
    private static String TAG = "Feedback";

    /**
     * Set by init; it only controls JSON formatting and stays false until then.
     */
    private static boolean isDebug = false;

    public static void init(boolean debug) {
        // SDK初始化
        isDebug = debug;
        QiyuInterface.init(MyApp.mContext);
    }

    public static void openQiyu(Activity actvity) {
        // Collected first so its keys can be copied into the payload next to the labels.
        HashMap<String, String> map = getUserInfo(actvity);
        try {
            QiyuInterface.setFromActivity(actvity);

            HashMap<String, Object> dataMap = new HashMap<>();
            // The labels are stored as an already serialized JSON string, so the final payload
            // carries them as a string value, not a nested array.
            dataMap.put("labelsArr", initQiyuLabel());
            Iterator iter = map.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next().toString();
                // User keys are added after labelsArr; a user key with that name would replace it,
                // but getUserInfo uses none.
                dataMap.put(key, map.get(key));
            }

            Gson gson = new GsonBuilder().create();
            if (isDebug) {
                gson = new GsonBuilder().setPrettyPrinting().create();
            }

            String str = gson.toJson(dataMap);
            Log.d(TAG, "build openQiyu json: " + str);

            UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
            // Without user data, the chat opens under the guest name and the payload carries only
            // the source field.
            QiyuInterface.openQiYu(str,
                    userInfo != null ? userInfo.nickName : "游客");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private static String initQiyuLabel() {
        String labelStr = "";
        ArrayList<HashMap<String,String>> list = new ArrayList<>();
        // Each entry maps a payload key to the caption shown for it; unionid has a caption, but
        // getUserInfo never supplies that key.
        list.add(new HashMap<String,String>() {{
            put("key", "uid");
            put("label", "UID");
        }});

        list.add(new HashMap<String,String>() {{
            put("key", "gid");
            put("label", "GID");
        }});

        list.add(new HashMap<String,String>() {{
            put("key", "unionid");
            put("label", "unionid");
        }});

        list.add(new HashMap<String,String>() {{
            put("key", "ip");
            put("label", "用户IP");
        }});

        list.add(new HashMap<String,String>() {{
            put("key", "source");
            put("label", "咨询入口");
        }});

        Gson gson = new GsonBuilder().create();
        if (isDebug) {
            gson = new GsonBuilder().setPrettyPrinting().create();
        }

        // The TypeToken gives Gson the full generic type of the list for serialization.
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType();
        labelStr = gson.toJson(list, type);
        Log.d(TAG, "build Qiyu Label: " + labelStr);

        return labelStr;
    }

    private static HashMap<String, String> getUserInfo(Activity activity) {
        UserInfoDataBean userInfo = DataMgr.getInstance().getUserInfoData();
        HashMap<String, String> map = new HashMap<>();
        map.put("source", activity.getClass().getSimpleName());

        if (userInfo != null) {
            // Concatenating onto an empty string turns the values into strings whatever their
            // types; for example, a gid of 42 becomes "42".
            map.put("gid", "" + userInfo.gid);
            map.put("uid", "" + userInfo.userId);
            map.put("ip", userInfo.userIp);
        }

        return map;
    }

    public static void setUnreadCountChangeCallback(final FeedbackCallback callback) {
        // Each call passes a new listener with true; nothing here removes listeners, so calling
        // this twice delivers each count change twice.
        Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener(){
            @Override
            public void onUnreadCountChange(int i) {
                // A null callback makes the listener a no-op instead of failing.
                if (callback != null) {
                    callback.onCountChange(i);
                }
            }
        }, true);
    }

    public static interface FeedbackCallback {
        void onCountChange(int count);
    }
}
