/*
 * Connects game scripts and a webview to the Bugly crash-reporting SDK. One of the initCrashReport
 * overloads must run first, because it sets isInit. Every method that sends user data, Lua
 * exceptions or Lua logs checks isInit and returns without effect until it is set; webviewLog does
 * not check it. Each overload registers a crash callback that attaches a Lua traceback to crash
 * reports. The first overload gets its context through getActivity, which reaches the Cocos2dx
 * activity by reflection through the nested Reflection helper.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;
import com.tencent.smtt.sdk.WebView;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.sdk.AbstractProcess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XLBuglyReport {
    private static final String TAG = XLBuglyReport.class.getSimpleName();
    /**
     * Set to true by either initCrashReport overload before the SDK call, and never reset.
     */
    private static boolean isInit = false;
    /**
     * Stays false until setCocosLoaded is called. Only getNativeLuaStateTraceback reads it, so the
     * second overload's callback makes the native call only after that point.
     */
    private static boolean isCocosLoaded = false;
    /**
     * buglyLog parses its level string into this 0 to 5 range. Level 0 passes the range check but
     * logs nothing.
     */
    private static final int BUGLY_LOG_LEVEL_SILENT = 0;
    private static final int BUGLY_LOG_LEVEL_ERROR = 1;
    private static final int BUGLY_LOG_LEVEL_WARN = 2;
    private static final int BUGLY_LOG_LEVEL_INFO = 3;
    private static final int BUGLY_LOG_LEVEL_DEBUG = 4;
    private static final int BUGLY_LOG_LEVEL_VERBOSE = 5;

    /**
     * The first overload's callback calls this directly, without the isCocosLoaded check that
     * getNativeLuaStateTraceback applies.
     */
    public native static String getLuaStateTraceback();

    public XLBuglyReport() {
    }

    private static Activity getActivity() {
        Activity activity = null;

        try {
            // A null args array with no parameter types selects the no-argument static getContext.
            // Reflection returns null on any failure, and the instanceof check then also rejects
            // null.
            Object _activity = Reflection.invokeStaticMethod("org.cocos2dx.lib.Cocos2dxActivity", "getContext", null, new Class[0]);
            if (_activity != null && _activity instanceof Activity) {
                activity = (Activity) _activity;
            }
        } catch (Exception e) {
            Log.w("CrashReport-GameAgent", "Failed to get the current activity from Cocos2dxPlayer");
            e.printStackTrace();
        }

        return activity;
    }

    /**
     * Returns null when no activity is found. The first initCrashReport overload passes that null
     * straight to UserStrategy and the SDK.
     */
    private static Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    /**
     * Turns off SDK debug mode and takes its context from the Cocos2dx activity rather than
     * MyApp.mContext.
     */
    public static void initCrashReport(String appId) {
        isInit = true;
        CrashReport.UserStrategy myStrategy = new CrashReport.UserStrategy(getApplicationContext());
        myStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> res = new LinkedHashMap<>();
                res.put("luaTracestack", getLuaStateTraceback());
                return res;
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), appId, false, myStrategy);
    }

    public static void initCrashReport(String appId, String versionId, boolean isDebug) {
        isInit = true;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(MyApp.mContext);
        // A null versionId leaves the SDK's own app version in place.
        if (versionId != null) {
            strategy.setAppVersion(versionId);
        }
        try {
            String packageName = MyApp.mContext.getPackageName();
            String processName = AbstractProcess.getProcessName(android.os.Process.myPid());
            // Turns on uploads only in the main process. For example, package "com.x" with process
            // "com.x:web" gives false. A process name that cannot be resolved (null) counts as the
            // main process.
            boolean uploadProcess = processName == null || processName.equals(packageName);
            strategy.setUploadProcess(uploadProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CrashReport.CrashHandleCallback crashHandleCallback = new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                // Before setCocosLoaded is called, the report carries the text "Cocos not loaded."
                // instead of a traceback.
                String luaTraceStack = getNativeLuaStateTraceback();
                map.put("luaTracestack", luaTraceStack);
                String x5crashInfo = WebView.getCrashExtraMessage(MyApp.mContext);
                map.put("x5crashInfo", x5crashInfo);
                Log.d(TAG, x5crashInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Attaches the same fixed bytes to every crash. UTF-8 is a standard charset,
                    // so the null branch is not expected to run.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        strategy.setCrashHandleCallback(crashHandleCallback);
        CrashReport.initCrashReport(MyApp.mContext, appId, isDebug, strategy);
    }

    public static String getNativeLuaStateTraceback() {
        if (isCocosLoaded == true) {
            return getLuaStateTraceback();
        }
        return "Cocos not loaded.";
    }

    public static void setCocosLoaded() {
        isCocosLoaded = true;
    }

    public static void buglyReportLuaException(String what, String traceback) {
        if (isInit == false) {
            return;
        }
        if (TextUtils.isEmpty(what) || TextUtils.isEmpty(traceback)) {
            return;
        }
        // Error type is the message up to and including the "]" of the location prefix
        String ret = what;
        // Example: for the message [string "main.lua"]:12: attempt to index nil, pos points at
        // "]:", so ret becomes [string "main.lua"]. A message without "]:" is used whole as the
        // type.
        int pos = what.indexOf("]:");
        if (pos != -1) {
            ret = what.substring(0, pos + 1);
        }

        // Posts asynchronously. The short type, the full message and the script traceback are sent
        // as separate fields.
        InnerApi.postCocos2dxCrashAsync(6, ret, what, traceback);
    }

    public static void buglySetUserId(String uid) {
        if (isInit == false) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        CrashReport.setUserId(uid);
    }

    public static void buglySetTag(String tag) {
        if (isInit == false) {
            return;
        }
        // There is no empty check here. A null or non-numeric tag makes parseInt throw
        // NumberFormatException to the caller. getActivity may return null.
        int _tag = Integer.parseInt(tag);
        CrashReport.setUserSceneTag(getActivity(), _tag);
    }

    public static void buglyAddUserValue(String key, String value) {
        if (isInit == false) {
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        CrashReport.putUserData(MyApp.mContext, key, value);
    }

    public static void buglyLog(String logType, String logMessage) {
        if (isInit == false) {
            return;
        }
        // As in buglySetTag, a non-numeric level throws before the range check runs.
        int type = Integer.parseInt(logType);
        if (type < BUGLY_LOG_LEVEL_SILENT || type > BUGLY_LOG_LEVEL_VERBOSE) {
            return;
        }
        if (TextUtils.isEmpty(logMessage)) {
            return;
        }

        // Example: "3" is logged at info level and "0" is dropped. Every line goes under the
        // "luaLog" tag.
        switch (type) {
            case BUGLY_LOG_LEVEL_VERBOSE:
                BuglyLog.v("luaLog", logMessage);
                break;
            case BUGLY_LOG_LEVEL_DEBUG:
                BuglyLog.d("luaLog", logMessage);
                break;
            case BUGLY_LOG_LEVEL_INFO:
                BuglyLog.i("luaLog", logMessage);
                break;
            case BUGLY_LOG_LEVEL_WARN:
                BuglyLog.w("luaLog", logMessage);
                break;
            case BUGLY_LOG_LEVEL_ERROR:
                BuglyLog.e("luaLog", logMessage);
                break;
            case BUGLY_LOG_LEVEL_SILENT:
            default:
                break;
        }
    }

    public static void webviewLog(String error, String jsLog) {
        // Substitutes placeholder text so both the log line and the exception below always carry a
        // message.
        if (jsLog == null || jsLog.isEmpty()) {
            jsLog = "null or empty";
        }

        // The comparisons call equals on the literals, so a null level is safe here. Null or
        // unknown levels fall back to debug.
        if ("d".equals(error)) {
            BuglyLog.d("Bugly", jsLog);
        } else if ("v".equals(error)) {
            BuglyLog.v("Bugly", jsLog);
        } else if ("i".equals(error)) {
            BuglyLog.i("Bugly", jsLog);
        } else if ("w".equals(error)) {
            BuglyLog.w("Bugly", jsLog);
        } else if ("e".equals(error)) {
            BuglyLog.e("Bugly", jsLog);
        } else {
            BuglyLog.d("Bugly", jsLog);
        }

        try {
            // Throwing and catching at once gives the exception a stack trace rooted here. As a
            // result, every webview log call also produces a caught-exception report, not just a
            // log line.
            throw new JavaScriptException(jsLog);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * A dedicated private type lets caught-exception reports show webview messages under their own
     * class name.
     */
    private static class JavaScriptException extends Exception {

        private JavaScriptException(String error) {
            super(error);
        }
    }

    private static class Reflection {
        private Reflection() {
        }

        /**
         * Static methods are invoked with a null receiver. setAccessible lets non-public methods
         * be called. Every failure prints a stack trace and returns null, so callers cannot tell a
         * failure apart from a method that really returned null.
         */
        private static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(null, args);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
