/*
 * Fetches from the ad server, for each ad position (mid), the ordered list of ad sources to try
 * and the rewarded-video mistake-click flag, and posts event reports, all through one shared
 * OkHttp client. getSources hands its list to a callback, and slotFor then turns each source into
 * the ADSlot sent to that network. The two static maps are the shared state: sSources keeps each
 * mid's last parsed list for the fallback, and sMockClick holds the flag that isMockClick reads.
 * fetchMockClick must have been answered before isMockClick can return true.
 */
package com.dalsalia.huyusdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalsalia.huyusdk.base.ADSlot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad layer's server side: which ad sources serve an ad position (mid), the video mistake-click
 * switch, and the event reports. Addresses come from {@link HttpUrlManager}.
 * <p>
 * Config answer: {"errCode":0,"data":{"sources":[{"sid":1,"network":"bytedance","style":"express",
 * "appId":"..","codeId":"..","appKey":"..","timeout":3000,"preloadTimeout":8000,"videoWaitTime":5}]}}.
 * When the server cannot be reached the last answer for the mid is used, else one source of the
 * kind's default network with the slot's own app id and the mid as code id.
 */
public class ADConfigManager {
    private static final String TAG = "ADConfigManager";
    public static final String BYTEDANCE = "bytedance";
    public static final String XIAOMI = "xiaomi";

    /**
     * One client serves the config, mock-click and statistics calls; with 3 s connect and read
     * timeouts, a silent server ends in onFailure, and so in the fallback list, instead of
     * hanging.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build();
    /**
     * OkHttp runs enqueue callbacks on its own threads; this handler carries the getSources answer
     * to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds the last list the server gave for each mid. It is written on OkHttp threads and read
     * by fallback, hence the synchronized map; a later good answer replaces it, even an empty one.
     */
    private static final Map<String, List<Source>> sSources = Collections.synchronizedMap(new HashMap<String, List<Source>>());
    /**
     * Maps a mid to its mistake-click flag; a mid with no entry reads as off.
     */
    private static final Map<String, Boolean> sMockClick = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /** One ad source of a position: a network, the style of its loader and the network's ids. */
    public static class Source {
        public int sid;
        public String network;
        public String style;
        public String appId;
        public String codeId;
        /**
         * Starts as an empty string so a fallback source, which never sets it, carries an empty
         * key rather than null.
         */
        public String appKey = "";
        /**
         * The three times are 0 when the server omits them; slotFor treats 0 or less as not given
         * and keeps the slot's own value.
         */
        public long timeout;
        public long preloadTimeout;
        public long videoWaitTime;
    }

    public interface SourcesCallback {
        void onSources(List<Source> sources);
    }

    /** Answers on the main thread with the sources to try, in order, for the slot's mid. */
    public static void getSources(final ADSlot slot, final String kind, final String defaultNetwork,
                                  final String defaultStyle, final SourcesCallback callback) {
        // HttpUrl.parse gives null for text that is not an http or https URL; the fallback is then
        // handed over at once on the calling thread, not posted.
        HttpUrl url = HttpUrl.parse(HttpUrlManager.getADConfigUrl());
        if (url == null) {
            callback.onSources(fallback(slot, defaultNetwork, defaultStyle));
            return;
        }
        url = url.newBuilder().addQueryParameter("mid", slot.getmId()).addQueryParameter("kind", kind)
                .addQueryParameter("appId", slot.getAppId()).addQueryParameter("appKey", slot.getAppKey())
                .addQueryParameter("gameAppId", slot.getGameAppId()).addQueryParameter("spotId", String.valueOf(slot.getSpotId()))
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "config " + slot.getmId() + ": " + e);
                // Network errors and timeouts take the fallback: the cached list for the mid if
                // there is one, else the default source.
                MAIN.post(() -> callback.onSources(fallback(slot, defaultNetwork, defaultStyle)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<Source> sources = null;
                try {
                    // A non-2xx status skips parsing and leaves sources null, so the fallback is
                    // used. The cache is written only after a parse succeeds, so a bad answer
                    // never wipes a good cached list.
                    if (response.isSuccessful() && response.body() != null) {
                        sources = parse(response.body().string());
                        sSources.put(slot.getmId(), sources);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "config " + slot.getmId() + ": " + e);
                } finally {
                    // Closing in finally releases the connection on every path, including a parse
                    // failure.
                    response.close();
                }
                // An empty list from the server is not null, so it reaches the callback as it is
                // instead of the fallback.
                final List<Source> result = sources != null ? sources : fallback(slot, defaultNetwork, defaultStyle);
                MAIN.post(() -> callback.onSources(result));
            }
        });
    }

    static List<Source> parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // A missing errCode counts as 0; any other value fails the whole answer, e.g.
        // {"errCode":5} never reaches its sources array.
        if (json.optInt("errCode", 0) != 0) {
            throw new IllegalStateException("errCode " + json.optInt("errCode"));
        }
        JSONObject data = json.optJSONObject("data");
        // Missing data or sources yields an empty list rather than an error.
        JSONArray array = data != null ? data.optJSONArray("sources") : null;
        List<Source> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, which fails the whole answer
            // instead of skipping that entry.
            JSONObject o = array.getJSONObject(i);
            Source s = new Source();
            s.sid = o.optInt("sid");
            // Only network has a non-empty default, so a source without it is treated as
            // bytedance, while a missing style or id stays empty.
            s.network = o.optString("network", BYTEDANCE);
            s.style = o.optString("style", "");
            s.appId = o.optString("appId", "");
            s.codeId = o.optString("codeId", "");
            s.appKey = o.optString("appKey", "");
            s.timeout = o.optLong("timeout", 0);
            s.preloadTimeout = o.optLong("preloadTimeout", 0);
            s.videoWaitTime = o.optLong("videoWaitTime", 0);
            list.add(s);
        }
        return list;
    }

    private static List<Source> fallback(ADSlot slot, String network, String style) {
        // A cached list wins even when it is empty, so a mid that the server once answered with no
        // sources keeps getting none while offline.
        List<Source> cached = sSources.get(slot.getmId());
        if (cached != null) {
            return cached;
        }
        // The built source has sid 0, an empty appKey and zero times, so slotFor keeps the slot's
        // own timeouts; its code id is the mid itself.
        Source s = new Source();
        s.network = network;
        s.style = style;
        s.appId = slot.getAppId();
        s.codeId = slot.getmId();
        return Collections.singletonList(s);
    }

    /** The slot as sent to the source's network: its ids, and its times where it gives them. */
    public static ADSlot slotFor(ADSlot slot, Source s) {
        // The ids always come from the source, even when they are empty.
        ADSlot.Builder b = new ADSlot.Builder(slot).setSid(s.sid).setAppId(s.appId).setCodeId(s.codeId)
                .setThirdAppKey(s.appKey);
        // Each time replaces the slot's only when it is positive: a timeout of 3000 is set, and a
        // timeout of 0 leaves the slot's value.
        if (s.timeout > 0) {
            b.setTimeout(s.timeout);
        }
        if (s.preloadTimeout > 0) {
            b.setPreloadVideoTimeout(s.preloadTimeout);
        }
        if (s.videoWaitTime > 0) {
            b.setVideoWaitTime(s.videoWaitTime);
        }
        return b.build();
    }

    /** Asks whether the mid's rewarded video may take a mistake click; answer {"data":{"open":true}}. */
    public static void fetchMockClick(final ADSlot slot) {
        HttpUrl url = HttpUrl.parse(HttpUrlManager.getVideoMockUrl());
        // With no valid address nothing is asked, and the mid's flag keeps whatever it held.
        if (url == null) {
            return;
        }
        url = url.newBuilder().addQueryParameter("mid", slot.getmId()).addQueryParameter("appId", slot.getAppId()).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            // A failed request leaves the flag unchanged, so a mid that was never answered stays
            // off.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject data = new JSONObject(response.body().string()).optJSONObject("data");
                        // A successful answer always stores a value; a missing data or open field
                        // stores false, so a later answer can turn a mid off as well as on.
                        sMockClick.put(slot.getmId(), data != null && data.optBoolean("open"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "mock click " + slot.getmId() + ": " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static boolean isMockClick(String mid) {
        Boolean open = sMockClick.get(mid);
        // Guards the unboxing of a missing entry, so an unknown mid reads false until
        // fetchMockClick's answer has been stored.
        return open != null && open;
    }

    /**
     * Reports an event (request, load, fail, show, click, close, reward, user_click) of a slot to
     * the statistics address, with the ad's extra fields; fire and forget.
     */
    public static void stat(ADSlot slot, String event, Map<String, Object> extra) {
        HttpUrl url = HttpUrl.parse(HttpUrlManager.getStatisticsUrl());
        // Without a valid address or a slot, the event is dropped silently.
        if (url == null || slot == null) {
            return;
        }
        // nz turns absent ids into empty strings so every fixed field is sent; time is the device
        // clock in milliseconds when the report is made.
        FormBody.Builder form = new FormBody.Builder()
                .add("event", event)
                .add("mid", nz(slot.getmId()))
                .add("sid", String.valueOf(slot.getSid()))
                .add("codeId", nz(slot.getCodeId()))
                .add("appId", nz(slot.getAppId()))
                .add("spotId", String.valueOf(slot.getSpotId()))
                .add("gameAppId", nz(slot.getGameAppId()))
                .add("gameUserId", nz(slot.getGameUserId()))
                .add("userId", nz(slot.getUserID()))
                .add("oaid", nz(slot.getOaId()))
                .add("deviceId", nz(slot.getXLDeviceId()))
                .add("time", String.valueOf(System.currentTimeMillis()));
        if (extra != null) {
            // Iterates over a copy of extra and skips entries with a null key or value; the rest
            // are sent as text, e.g. an Integer 5 as "5". A key equal to a fixed field adds a
            // second field of that name.
            for (Map.Entry<String, Object> e : new HashMap<>(extra).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // The reply body is never read, only closed, and a failure is only logged, with no retry.
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "stat " + event + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private static String nz(String s) {
        // TextUtils.isEmpty is true for both null and "", so either one becomes the empty string.
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
