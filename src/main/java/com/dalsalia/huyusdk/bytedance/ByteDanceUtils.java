package com.dalsalia.huyusdk.bytedance;

import android.content.Context;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.dalsalia.huyusdk.base.IAD;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Reads what a ByteDance ad object tells about itself for the ad's extra map. Only native ads
 * (feed, draw) carry their material; other kinds (kind: 0 splash or interstitial, 1 express
 * interstitial, 2 express banner) give empty texts.
 */
public class ByteDanceUtils {

    public static String getTitle(Context context, Object ad, int kind) {
        return ad instanceof TTNtObject ? nz(((TTNtObject) ad).getTitle()) : "";
    }

    public static String getDesc(Context context, Object ad, int kind) {
        return ad instanceof TTNtObject ? nz(((TTNtObject) ad).getDescription()) : "";
    }

    /** The first picture of a native ad, else its icon. */
    public static String getImageUrl(Context context, Object ad, int kind) {
        if (!(ad instanceof TTNtObject)) {
            return "";
        }
        TTNtObject nt = (TTNtObject) ad;
        List<TTImage> images = nt.getImageList();
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            return nz(images.get(0).getImageUrl());
        }
        return nt.getIcon() != null ? nz(nt.getIcon().getImageUrl()) : "";
    }

    /** The networks give a download ad's link only when it is clicked, so this is empty. */
    public static String getDownLoadUrl(Context context, Object ad, int kind) {
        return "";
    }

    /**
     * For a download ad (interaction type 4): puts the package it installs into the ad's extra as
     * "package_name", when the network's object names it in its media extra info.
     */
    public static void getPackageName(Context context, Object ad, IAD iad) {
        try {
            Method m = ad.getClass().getMethod("getMediaExtraInfo");
            Object info = m.invoke(ad);
            if (info instanceof Map && ((Map<?, ?>) info).get("package_name") != null && iad.getExtra() != null) {
                iad.getExtra().put("package_name", String.valueOf(((Map<?, ?>) info).get("package_name")));
            }
        } catch (Exception ignored) {
            // no package info on this kind of ad
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
