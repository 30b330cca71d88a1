/*
 * Measures elapsed wall-clock time between named points and logs it. start stores the current
 * millisecond time under a key in a static map. end subtracts that time from now, logs the cost
 * and drops the key, so a key must be started before it is ended; hasKey lets callers check first.
 */
package com.dalsalia.sdk;

import android.util.Log;

import java.util.HashMap;

public abstract class AbstractTimeMeasure {
    public static final String KEY_APP_START = "APP_START";
    public static final String KEY_GAME_START = "GAME_START";

    public static final String KEY_ENTER_HOME = "ENTER_HOME";
    public static final String KEY_GAME_END = "GAME_END";

    private static final String TAG = AbstractTimeMeasure.class.getSimpleName();
    /**
     * Holds one start time per key; an entry lives from start until end removes it.
     */
    private static HashMap<String, Long> timeMap = new HashMap<>(); // 时间数据保存

    // 开始计时
    public static void start(String key) {
        try {
            // Restarting a running key only logs an error; the put below still overwrites the
            // earlier start time.
            if (timeMap.keySet().contains(key)) {
                Log.e(TAG, "key: " + key + " already set ");
            }

            Long long_time = System.currentTimeMillis();
            timeMap.put(key, long_time);
            Log.d(TAG, "key: " + key + " start: " + long_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止计时
    public static void end(String key) {
        try {
            if (!timeMap.keySet().contains(key)) {
                Log.e(TAG, "key: " + key + " not set or already released.");
                // Ending an unknown or already ended key is a logged no-op.
                return;
            }

            long long_time = System.currentTimeMillis();
            long long_time_start = timeMap.get(key);
            // Example: a start at 1000 ms and an end at 1350 ms log a cost of 350.
            long long_time_cost = long_time - long_time_start;

            Log.d(TAG, "key: " + key + " end: " + long_time);
            Log.d(TAG, key + " spent time: " +  long_time_cost);
            timeMap.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasKey(String key) {
        return timeMap.keySet().contains(key);
    }
}
