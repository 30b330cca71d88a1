/*
 * Polls the red-dot reminders in a loop on the thread that runs it, until stop() or an interrupt
 * during a wait. Each pass builds its request from the signed-in user and the static
 * getRemindersVersion, which handle advances and other code can reset to 0. A new version polls
 * again at once, an unchanged answer waits 10 s, no user waits 5 s, and a failure backs off.
 */
package com.dalsalia.protostar.helper.longpolling.task;

import android.util.Log;

import com.dalsalia.protostar.bean.ReminderDataItemBean;
import com.dalsalia.protostar.bean.eventbusbean.DispatchReddotEvent;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.HttpMgr;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Long poll of the red dots (reminders). Each request names the last version seen; the server
 * answers when the reminders differ from it (or when its wait ends):
 * {"errCode":0,"data":{"version":n,"reminders":[ReminderDataItemBean...]}}. Every reminder of a
 * new version is posted on EventBus as a {@link DispatchReddotEvent}.
 */
public class GlobalRedDotTask implements Runnable {
    public static final String NAME = "GlobalRedDotTask";
    private static final long IDLE_MS = 10_000;
    private static final long NO_USER_MS = 5_000;
    private static final long MAX_BACKOFF_MS = 60_000;

    /** Version of the reminders last received; 0 asks for the current ones. */
    public static int getRemindersVersion = 0;

    private final Gson mGson = new Gson();
    /**
     * This field is volatile so the loop sees a stop() that is called from another thread.
     */
    private volatile boolean mStopped;

    public void stop() {
        mStopped = true;
    }

    public boolean isStopped() {
        return mStopped;
    }

    @Override
    public void run() {
        int failures = 0;
        while (!mStopped) {
            if (DataMgr.getInstance().getUserInfoData() == null) {
                sleep(NO_USER_MS);
                continue;
            }
            String url = RetrofitManager.DOMAIN + "/psnotice/v1/redbadge/reminders?appId=" + GameConfig.appId
                    + "&userId=" + DataMgr.getInstance().getUserLocalId() + "&version=" + getRemindersVersion;
            // Try-with-resources closes the response on every path. A null, unsuccessful or
            // bodiless response is turned into an exception so that it takes the backoff path.
            try (okhttp3.Response response = HttpMgr.getInstance().getSync(url)) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("reminders: " + (response == null ? "no user" : response.code()));
                }
                boolean changed = handle(response.body().string());
                // Any parsed answer resets the backoff, even one that carries a nonzero errCode.
                failures = 0;
                if (!changed) {
                    sleep(IDLE_MS);
                }
            } catch (Exception e) {
                Log.w(NAME, "poll failed: " + e);
                failures++;
                // The wait grows by 2 s per consecutive failure, up to 60 s. The third failure in
                // a row waits 6 s; the thirtieth and later wait 60 s.
                sleep(Math.min(MAX_BACKOFF_MS, 2_000L * failures));
            }
        }
    }

    /** @return whether a new version arrived */
    private boolean handle(String body) {
        // A stop that arrived while the request was in flight drops its answer.
        if (mStopped) {
            return false;
        }
        // A body that is not a JSON object throws here, and run counts that as a failure.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        JsonElement code = json.get("errCode");
        // A missing or non-primitive errCode counts as success.
        int errCode = code != null && code.isJsonPrimitive() ? code.getAsInt() : 0;
        if (errCode != 0) {
            if (errCode == TransformUtils.TOKEN_EXPIRED || errCode == TransformUtils.TOKEN_EXPIRED_2) {
                TransformUtils.refreshToken();
            }
            return false;
        }
        JsonElement dataEl = json.get("data");
        if (dataEl == null || !dataEl.isJsonObject()) {
            return false;
        }
        JsonObject data = dataEl.getAsJsonObject();
        // Without a version field, the current version is kept, so the answer counts as unchanged
        // and nothing is posted.
        int version = data.has("version") ? data.get("version").getAsInt() : getRemindersVersion;
        if (version == getRemindersVersion) {
            return false;
        }
        getRemindersVersion = version;
        JsonElement reminders = data.get("reminders");
        if (reminders != null && reminders.isJsonArray()) {
            for (JsonElement item : reminders.getAsJsonArray()) {
                ReminderDataItemBean bean = mGson.fromJson(item, ReminderDataItemBean.class);
                if (bean != null) {
                    EventBus.getDefault().post(new DispatchReddotEvent(bean));
                }
            }
        }
        return true;
    }

    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt ends the loop, because run checks mStopped after each wait.
            mStopped = true;
        }
    }
}
