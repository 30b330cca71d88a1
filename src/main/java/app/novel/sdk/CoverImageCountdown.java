/*
 * Shows the ad cover when a dialog ad starts its countdown. It reveals the page's cover layout,
 * loads the image with Glide and starts a timer, all on the page held by the given
 * FirstPageLoader.
 */
package app.novel.sdk;

import android.view.View;

import app.ads.AdDialogs;

import com.bumptech.glide.Glide;

import vallavel.com.novel.NovelAllFragment;

/**
 * 封面图倒计时：收到对话框广告回调后显示封面图并启动倒计时。
 */
public class CoverImageCountdown extends AdDialogs.DialogAdListener {
    public final FirstPageLoader loader;

    public CoverImageCountdown(FirstPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCountdown(String imgUrl, int totalTime) {
        super.onCountdown(imgUrl, totalTime);
        // 展示覆盖对话框容器
        NovelAllFragment.getCoverLayout(loader.page).setVisibility(View.VISIBLE);

        // 加载封面图片
        Glide.with(loader.page).load(imgUrl).into(NovelAllFragment.getCoverImage(loader.page));

        // 设置总倒计时并启动倒计时器
        NovelAllFragment.setCountdownSeconds(loader.page, totalTime);
        // Seconds are stored on the page first and then read back, so a totalTime of 5 gives a
        // 5000 ms timer ticking every 1000 ms.
        NovelAllFragment.setCountdownTimer(loader.page, loader.page.new CoverCountdownTimer(
            NovelAllFragment.getCountdownSeconds(loader.page) * 1000, 1000L));
        NovelAllFragment.getCountdownTimer(loader.page).start();
    }
}
