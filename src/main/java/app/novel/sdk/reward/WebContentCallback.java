/*
 * Logs the outcome of a WebContentActivity request after the base callback has run. It logs the
 * response code on success, and the code and message on failure.
 */
package app.novel.sdk.reward;

import app.novel.sdk.net.AdHttpCallback;
import app.novel.sdk.util.Logger2;

import vallavel.com.novel.activity.WebContentActivity;
import vallavel.com.novel.bean.ResponsBean;

/**
 * WebContentActivity 的请求回调：记录请求结果。
 */
public class WebContentCallback extends AdHttpCallback {
    public final WebContentActivity activity;

    public WebContentCallback(WebContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponsBean data) {
        super.onSuccess(data);
        // Only the code is logged; the rest of the bean is ignored.
        Logger2.debug("hdsdk", "onSuccess", data.code);
    }

    @Override
    public void onFailure(String code, String errMsg) {
        super.onFailure(code, errMsg);
        Logger2.warn("hdsdk", "onFailure", code, errMsg);
    }
}
