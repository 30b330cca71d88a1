/*
 * Receives the download lifecycle of a UC download ad and reports each stage through UcAdTracker,
 * using the event-type map built in reportDownloadAd. It sends 1001 when the download completes,
 * 1002 when install starts, 1003 when install completes and 1004 when the app is opened. Each call
 * logs the ad's click time and builds a new report bean from the same ad bean.
 */
package app.novel.sdk.uc;

import app.novel.sdk.download.UcDownloadCallback;
import app.novel.sdk.util.Logger2;

import vallavel.com.novel.bean.UcAdBean;

import java.util.HashMap;

/**
 * UC 下载类广告的下载、安装、打开事件上报回调。
 */
public final class UcTrackingCallback implements UcDownloadCallback {

    public final UcAdBean bean;
    /**
     * A raw HashMap keyed by event type, passed unchanged to dispatchTracking, which sends nothing
     * when a type is absent.
     */
    public final HashMap trackingMap;

    public UcTrackingCallback(UcAdBean bean, HashMap map) {
        this.bean = bean;
        this.trackingMap = map;
    }

    @Override
    public void onDownloadComplete(String packageName) {
        Logger2.debug("test", bean.time);
        Logger2.warn("Uc广告", "下载完成上报");
        UcAdTracker.dispatchTracking(trackingMap, 1001, UcAdTracker.buildReportBean(bean));
    }
    @Override
    public void onAppOpened() {
        Logger2.debug("Uc广告", "打开应用上报");
        Logger2.debug("test", bean.time);
        UcAdTracker.dispatchTracking(trackingMap, 1004, UcAdTracker.buildReportBean(bean));
    }

    @Override
    public void onInstallStart() {
        Logger2.debug("test", bean.time);
        Logger2.warn("Uc广告", "开始安装上报");
        UcAdTracker.dispatchTracking(trackingMap, 1002, UcAdTracker.buildReportBean(bean));
    }
    @Override
    public void onInstallComplete() {
        Logger2.debug("test", bean.time);
        Logger2.warn("Uc广告", "安装完成上报");
        UcAdTracker.dispatchTracking(trackingMap, 1003, UcAdTracker.buildReportBean(bean));
    }

}
