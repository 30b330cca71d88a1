package com.dalsalia.protostar.util;

import android.os.Looper;

import org.cocos2dx.lua.ConstString;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class Util {

    /**
     * True when newVersion is above curVersion, comparing dot-separated numbers in turn
     * ("2.30.0" vs "2.31" gives true). Missing or non-numeric parts count as 0.
     */
    public static boolean compareVersion(String curVersion, String newVersion) {
        if (newVersion == null || newVersion.trim().isEmpty()) {
            return false;
        }
        String[] cur = curVersion == null ? new String[0] : curVersion.trim().split("\\.");
        String[] next = newVersion.trim().split("\\.");
        int n = Math.max(cur.length, next.length);
        for (int i = 0; i < n; i++) {
            int a = i < cur.length ? toInt(cur[i]) : 0;
            int b = i < next.length ? toInt(next[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** UTF-8 URL decoding; the text itself when it cannot be decoded. */
    public static String urlDecode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * UTF-8 URL encoding of str. isEncode says str is already encoded, so it is returned as it is.
     * Null for null or on failure.
     */
    public static String encodeUrl(String str, boolean isEncode) {
        if (str == null) {
            return null;
        }
        if (isEncode) {
            return str;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** True in the "mahjonghnsy" product build, whose hall swaps its main icon. */
    public static boolean isMahjonghnsy() {
        return "mahjonghnsy".equals(ConstString.projectName);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
