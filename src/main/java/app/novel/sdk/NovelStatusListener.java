/*
 * Passes the string result of a successful request to the page's saveStatus. Failures go to the
 * base AdHttpCallback.
 */
package app.novel.sdk;

import app.novel.sdk.net.AdHttpCallback;

import vallavel.com.novel.NovelAllFragment;

/**
 * 状态回调：将请求结果交给页面保存。
 */
public class NovelStatusListener extends AdHttpCallback {

    public final NovelAllFragment page;

    public NovelStatusListener(NovelAllFragment page) {
        this.page = page;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        NovelAllFragment.saveStatus(page, result);
    }

}
