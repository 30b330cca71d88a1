/*
 * When the dialog ad reports that no ad is available, shows a toast and unlocks the next chapter
 * on the page.
 */
package app.novel.sdk;

import app.ads.AdDialogs;
import app.ads.ToastUtil;

import vallavel.com.novel.NovelAllFragment;

/**
 * 章节解锁广告回调：无广告时直接解锁下一章。
 */
public class UnlockRewardCallback extends AdDialogs.DialogAdListener {
    public final NovelAllFragment page;

    public UnlockRewardCallback(NovelAllFragment page) {
        this.page = page;
    }

    private void showUnlockToast() {
        if (NovelAllFragment.getWebView(page) != null) {
            ToastUtil.showShortToast(page.getActivity(), "真幸运，直接为您开启下一章！");
            page.unlockSuccess();
        }
    }

    @Override
    public void onNoAd() {
        super.onNoAd();
        // Posting to the WebView makes the toast and the unlock run on that view's UI thread.
        NovelAllFragment.getWebView(page).post(() -> showUnlockToast());
    }
}
