/*
 * Wraps one private SharedPreferences file with typed getters and setters, some taking the
 * caller's key and some a fixed key named here. Writes use apply, so the in-memory value changes
 * at once and the disk write follows in the background; a read right after a write sees the new
 * value. clearSP removes only the account keys, and getBean decodes stored JSON with Gson.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The app's settings and the signed-in account's details, kept in the SharedPreferences file
 * {@value #FILE}. Keys passed by callers are used as given; the fixed ones are named here.
 */
public class PrefUtils {
    public static final String FILE = "config";

    /**
     * Fixed keys; changing one of these strings loses whatever is already stored under the old
     * name on installed devices.
     */
    private static final String KEY_ID_CARD_NAME = "idCardName";
    private static final String KEY_IS_BIND_ID_CARD = "isBindIdCard";
    private static final String KEY_IPHONE_NUM = "iphoneNum";
    private static final String KEY_IS_BIND_IPHONE = "isBindIphone";
    private static final String KEY_IS_USER_LOGIN = "isUserLogin";
    private static final String KEY_SHARE_SIGN_RESULT = "shareSignResultInfo";
    private static final String KEY_SMS_SEND_NUM = "smsSendNum";
    private static final String KEY_SHOW_OPEN_HALL = "isShowOpenHall";
    private static final String KEY_SHOW_PRIVACY_DIALOG = "isShowPrivacyPolicyDialog";
    private static final String KEY_SHOW_ALERT = "isShowAlert";
    private static final String KEY_GUEST_FAIL = "guestFail";
    private static final String KEY_LOGIN_FAIL = "loginFail";
    private static final String KEY_LOGIN_CONFIG = "loginConfig";
    private static final String KEY_ONEKEY_INIT = "onekeyInit";
    private static final String KEY_VERSION_UPDATE = "versionUpdateInfo";
    private static final String KEY_CENTER_BG_PATH = "centerBgPath";
    private static final String KEY_COUNT_PREFIX = "count_";

    /** Keys that belong to the signed-in account; {@link #clearSP} removes them. */
    private static final String[] ACCOUNT_KEYS = {KEY_ID_CARD_NAME, KEY_IS_BIND_ID_CARD, KEY_IPHONE_NUM,
            KEY_IS_BIND_IPHONE, "isBindWx", "wxHead", "wxName", KEY_IS_USER_LOGIN, KEY_SHARE_SIGN_RESULT};

    private static SharedPreferences sp(Context context) {
        // The application context is used, so the result does not depend on which activity or
        // service calls.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Forgets the signed-in account's details (logout or a missing user); app settings stay. */
    public static void clearSP(Context context) {
        // All removals go into one editor and one apply, so they are written together; keys
        // outside ACCOUNT_KEYS, such as the privacy-dialog flag, the login config or the count_
        // entries, stay.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : ACCOUNT_KEYS) {
            // The Wx methods take their key from the caller, so those entries are cleared here
            // only when stored under the literals isBindWx, wxHead and wxName.
            editor.remove(key);
        }
        editor.apply();
    }

    /** Reads the JSON stored under key as a clazz bean; null when nothing (or "") is stored. */
    public static Object getBean(Class<?> clazz, Context context, String key) {
        // An empty string and a missing key both give null below.
        String json = sp(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson per call; the caller casts the result to clazz, and malformed JSON is
            // logged and returns null rather than throwing.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            L.e("PrefUtils", "bad json under ", key, e);
            return null;
        }
    }

    public static String getName(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setName(Context context, String key, String value) {
        // Each of these setters opens its own editor and applies it, so two calls are two separate
        // writes.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getId(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setId(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean getFirstBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setFirstBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** Time of the last {@link #setTime} for key, in milliseconds; 0 when never set. */
    public static long getTime(Context context, String key) {
        // With no stored time, 0 comes back, which is earlier than any real timestamp.
        return sp(context).getLong(key, 0L);
    }

    /** Stores the current time under key. */
    public static void setTime(Context context, String key) {
        // Stores System.currentTimeMillis(), wall-clock time rather than time since boot.
        sp(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /** How many times the module with this key id was opened. */
    public static int getCount(Context context, String keyId) {
        // Counts live under count_ plus the key id, e.g. keyId "7" reads count_7, defaulting to 0.
        return sp(context).getInt(KEY_COUNT_PREFIX + keyId, 0);
    }

    public static void setCount(Context context, String keyId, int count) {
        // Stores count as given; it does not add to the old value.
        sp(context).edit().putInt(KEY_COUNT_PREFIX + keyId, count).apply();
    }

    public static String getIdCardName(Context context, String defValue) {
        // Account detail: its key is in ACCOUNT_KEYS, so clearSP removes it.
        return getName(context, KEY_ID_CARD_NAME, defValue);
    }

    public static void setIdCardName(Context context, String name) {
        setName(context, KEY_ID_CARD_NAME, name);
    }

    public static boolean getIsBindIdCard(Context context, boolean defValue) {
        return getFirstBoolean(context, KEY_IS_BIND_ID_CARD, defValue);
    }

    public static void setIsBindIdCard(Context context, boolean bind) {
        setFirstBoolean(context, KEY_IS_BIND_ID_CARD, bind);
    }

    public static String getIphoneNum(Context context, String defValue) {
        // The phone number key is also in ACCOUNT_KEYS and is cleared by clearSP.
        return getName(context, KEY_IPHONE_NUM, defValue);
    }

    public static void setIphoneNum(Context context, String phone) {
        setName(context, KEY_IPHONE_NUM, phone);
    }

    public static boolean getIsBindIphone(Context context, boolean defValue) {
        return getFirstBoolean(context, KEY_IS_BIND_IPHONE, defValue);
    }

    public static void setIsBindIphone(Context context, boolean bind) {
        setFirstBoolean(context, KEY_IS_BIND_IPHONE, bind);
    }

    /**
     * Unlike the fixed-key methods, the Wx ones take the key from the caller and are plain boolean
     * or string access under it.
     */
    public static boolean getIsBindWx(Context context, String key, boolean defValue) {
        return getFirstBoolean(context, key, defValue);
    }

    public static void setIsBindWx(Context context, String key, boolean bind) {
        setFirstBoolean(context, key, bind);
    }

    public static String getWxHead(Context context, String key, String defValue) {
        return getName(context, key, defValue);
    }

    public static void setWxHead(Context context, String key, String headUrl) {
        setName(context, key, headUrl);
    }

    public static String getWxName(Context context, String key, String defValue) {
        return getName(context, key, defValue);
    }

    public static void setWxName(Context context, String key, String name) {
        setName(context, key, name);
    }

    /**
     * Stored as a string, not a boolean, under an account key that clearSP removes.
     */
    public static void setIsUserLogin(Context context, String value) {
        setName(context, KEY_IS_USER_LOGIN, value);
    }

    public static boolean getIsShowOpenHall(Context context, boolean defValue) {
        // App setting, not in ACCOUNT_KEYS, so it survives clearSP.
        return getFirstBoolean(context, KEY_SHOW_OPEN_HALL, defValue);
    }

    public static void setIsShowOpenHall(Context context, boolean shown) {
        setFirstBoolean(context, KEY_SHOW_OPEN_HALL, shown);
    }

    public static boolean getIsShowPrivacyPolicyDialog(Context context, boolean defValue) {
        return getFirstBoolean(context, KEY_SHOW_PRIVACY_DIALOG, defValue);
    }

    public static void setIsShowPrivacyPolicyDialog(Context context, boolean shown) {
        setFirstBoolean(context, KEY_SHOW_PRIVACY_DIALOG, shown);
    }

    public static void setIsShowAlert(Context context, boolean show) {
        setFirstBoolean(context, KEY_SHOW_ALERT, show);
    }

    public static String getShareSignResultInfo(Context context) {
        // Defaults to "" when unset; also an account key.
        return getName(context, KEY_SHARE_SIGN_RESULT, "");
    }

    public static void setShareSignResultInfo(Context context, String info) {
        setName(context, KEY_SHARE_SIGN_RESULT, info);
    }

    public static int getSmsSendNum(Context context) {
        // SMS send count, 0 when unset; clearSP does not reset it.
        return getId(context, KEY_SMS_SEND_NUM, 0);
    }

    public static void setSmsSendNum(Context context, int num) {
        setId(context, KEY_SMS_SEND_NUM, num);
    }

    /**
     * Plain string read under the caller's key.
     */
    public static String getSplashMid(Context context, String key, String defValue) {
        return getName(context, key, defValue);
    }

    public static String getCenterBgPath(Context context) {
        // Returns "" when no path is stored.
        return getName(context, KEY_CENTER_BG_PATH, "");
    }

    public static void setGuestfial(Context context, int value) {
        // Stores value as given under a fixed key, overwriting rather than adding.
        setId(context, KEY_GUEST_FAIL, value);
    }

    public static void setLoginfial(Context context, int value) {
        setId(context, KEY_LOGIN_FAIL, value);
    }

    /** The server's login config JSON (kv "wechatsignConfig"). */
    public static void setLoginConfig(Context context, String json) {
        // Stored under loginConfig, the key LoginConfigDB.getInstance reads; it parses again only
        // when this string changes.
        setName(context, KEY_LOGIN_CONFIG, json);
    }

    public static void setOnekeyInit(Context context, boolean inited) {
        // Boolean flag under onekeyInit; not an account key, so clearSP keeps it.
        setFirstBoolean(context, KEY_ONEKEY_INIT, inited);
    }

    public static void setVersionUpdateInfo(Context context, String info) {
        // The string is stored as given under versionUpdateInfo, replacing any earlier one.
        setName(context, KEY_VERSION_UPDATE, info);
    }
}
