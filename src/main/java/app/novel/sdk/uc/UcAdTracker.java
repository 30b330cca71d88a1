/*
 * Reports UC ad events from JSON passed in by an H5 page. Exposure and click data are parsed with
 * Gson into a UcAdBean, and its show or click TrackingBean URLs are fired by sendTrackingUrls. For
 * a download ad, a click then tries the deeplink, then the installed package, then the download
 * link, in that order. It reports the event type tied to the path taken, using a map built from
 * otherTrackings. The download path hands that map to a UcTrackingCallback, so later download and
 * install events use it too.
 */
package app.novel.sdk.uc;

import android.text.TextUtils;

import app.novel.sdk.net.HttpClient;
import app.ads.AdNavigator;
import app.novel.sdk.util.Logger2;
import app.novel.sdk.util.RedirectResolver;

import com.google.gson.Gson;

import vallavel.com.novel.bean.UcAdBean;
import vallavel.com.novel.bean.UcAdBean.TrackingBean;
import vallavel.com.novel.bean.UcAdBean.UcReportBean;
import vallavel.com.novel.bean.UcH5AdData;
import vallavel.com.novel.manager.NovelSdk;

import java.util.HashMap;
import java.util.List;

/**
 * Uc tracking logic.
 */
public class UcAdTracker {

    /**
     * Same as createReportBean, and called from UcTrackingCallback.
     */
    public static UcReportBean buildReportBean(UcAdBean bean) {
        return createReportBean(bean);
    }

    public static void reportExposure(String data) {
        Logger2.debug("Uc广告", "UC开始曝光");
        if (TextUtils.isEmpty(data)) {
            Logger2.warn("Uc广告", "H5传递数据为空");
            return;
        }
        // Parse errors and lookup errors, including a null bean, are caught and logged, so a bad
        // payload never throws to the caller.
        try {
            UcH5AdData ucAdData = new Gson().fromJson(data, UcH5AdData.class);
            UcAdBean bean = ucAdData.getUcData(ucAdData);
            TrackingBean tb = bean.showTracking;
            if (tb != null) {
                sendTrackingUrls(tb, createReportBean(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("Uc广告", "uc曝光失败", e.getMessage());
        }
    }

    public static UcReportBean createReportBean(UcAdBean bean) {
        return new UcReportBean(bean);
    }

    public static void reportClick(String data) {
        // Empty data is dropped without a log, unlike in reportExposure.
        if (TextUtils.isEmpty(data)) return;
        try {
            UcH5AdData ucAdData = new Gson().fromJson(data, UcH5AdData.class);
            UcAdBean bean = ucAdData.getUcData(ucAdData);
            TrackingBean tb = bean.clickTracking;
            if (tb != null) {
                Logger2.debug("Uc广告", "点击上报开始");
                sendTrackingUrls(tb, createReportBean(bean));
            }
            // The click time is stored on the bean, and UcTrackingCallback logs it on each later
            // event.
            bean.time = System.currentTimeMillis();
            Logger2.debug("test", bean.time);
            // 1 为下载类广告，其余为落地页
            if (bean.adShowType == 1) {
                reportDownloadAd(bean);
            } else {
                Logger2.warn("Uc广告", "uc是落地页，不处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("Uc广告", "uc点击错误", e.getMessage());
        }
    }

    public static void reportDownloadAd(UcAdBean bean) {

        String deeplink = bean.deepLink;
        String link = bean.clickUrl;
        // Keyed by eventType; if two trackings share a type, the later one wins.
        HashMap<Integer, TrackingBean> map = new HashMap<>();

        List<TrackingBean> otherTrackings = bean.otherTrackings;
        if (otherTrackings != null && otherTrackings.size() > 0) {
            for (int i = 0; i < otherTrackings.size(); i ++) {
                TrackingBean item = otherTrackings.get(i);
                map.put(item.eventType, item);
            }
        } else {
            Logger2.warn("Uc广告", "下载上报链接为空");
        }

        if (!TextUtils.isEmpty(deeplink)) {
            // A deeplink that opens reports type 10000 and stops. One that fails falls through to
            // the package launch.
            if (AdNavigator.openUrlIntent(NovelSdk.getContext(), deeplink)) {
                Logger2.debug("Uc广告", "deeplink上报");
                reportEvent(map, 10000, createReportBean(bean));
                return;
            }
        }


        // If the app launches by package name, type 1004 is reported, the same type
        // UcTrackingCallback uses when an app is opened.
        if (AdNavigator.launchByPackage(NovelSdk.getContext(), bean.packageName)) {
            reportEvent(map, 1004, createReportBean(bean));
            return;
        }

        if (TextUtils.isEmpty(link)) {
            Logger2.warn("Uc广告", "下载链接为空");
            return;
        }

        // Type 1000 is reported before the link is resolved. Types 1001 to 1004 follow later
        // through UcTrackingCallback.
        reportEvent(map, 1000, createReportBean(bean));
        RedirectResolver.getInstance().resolve(NovelSdk.getContext(), link, new UcTrackingCallback(bean, map));
    }
    public static void dispatchTracking(HashMap map, int eventType, UcAdBean.UcReportBean report) {
        reportEvent(map, eventType, report);
    }


    public static void sendTrackingUrls(TrackingBean bean, UcReportBean ucReportBean) {
        if (bean == null) {
            Logger2.warn("Uc广告", "上报失败-bean==null");
            return;
        }

        List<String> urls = bean.trackingUrls;

        int mType = bean.methodType;
        String extData = bean.extData;

        // methodType 0 sends a GET to each URL. Any other value POSTs extData to each URL, so
        // every URL gets the same body.
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i ++) {
                if (mType == 0) {//get
                    String add = fillMacros(urls.get(i), ucReportBean);
                    Logger2.debug("Uc广告", "上报链接get", add);
                    HttpClient.get(add);
                } else {//post
                    String extD = fillMacros(extData, ucReportBean);
                    String url = urls.get(i);
                    Logger2.debug("Uc广告", "上报链接post", url, extD);
                    HttpClient.getInstance().request(url, "", "POST", extD, null);
                }
            }
        }

    }

    public static void reportEvent(HashMap<Integer, TrackingBean> map, int eventType, UcReportBean report) {
        // A null map, or an event type with no entry, sends nothing.
        if (map == null) return;
        TrackingBean tb = map.get(eventType);
        if (tb != null) {
            sendTrackingUrls(tb, report);
        }
    }

    /**
     * Returns item unchanged; the report bean is not used.
     */
    public static String fillMacros(String item, UcReportBean bean) {

        return item;
    }
}
