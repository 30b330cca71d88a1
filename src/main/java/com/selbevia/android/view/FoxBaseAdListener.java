package com.selbevia.android.view;

/**
 * Callbacks for one ad's lifecycle; implementers must handle every event.
 */
public interface FoxBaseAdListener {
    //广告曝光
    void onAdExposure();
    //广告被点击
    void onAdClick();
    //接收广告
    void onReceiveAd();
    //无法获取广告
    void onFailedToReceiveAd();
    //广告加载超时
    void onTimeOut();
    //关闭按钮被点击
    void onCloseClick();
    //活动页被关闭
    void onAdActivityClose(String message);

    //广告加载失败
    void onLoadFailed();
}
