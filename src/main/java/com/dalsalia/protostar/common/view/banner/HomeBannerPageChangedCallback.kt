/*
 * For one tab location, this fills a home banner page whenever its item becomes current. It first
 * gives up unless that tab is the one shown and the user is not a guest outside visitor new mode.
 * For items keyed "bannerAD", it loads an SDK ad into the holder's ad container and logs ad events
 * per tab. Every item's image is then loaded into iv_banner. A failed load removes the item
 * through CenterDataManager, and a successful one logs the item and wires a click handler. Non-ad
 * items also get a tag and a click listener at once, so they respond before the image finishes
 * loading.
 */
package com.dalsalia.protostar.common.view.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalsalia.huyusdk.base.banner.BannerListener
import com.dalsalia.huyusdk.base.util.ADError
import com.dalsalia.protostar.R
import com.dalsalia.protostar.bean.ModuleCfgItem
import com.dalsalia.protostar.constant.VisitorAndGuiderMode
import com.dalsalia.protostar.hall.fragment.CenterFg
import com.dalsalia.protostar.home.activity.HomeActivity
import com.dalsalia.protostar.usercenter.fragment.MyFg
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.CenterDataManager
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.click.ClickInspector
import com.dalsalia.protostar.util.imageutil.GlideLoader
import com.dalsalia.protostar.util.imageutil.ImageUtil
import com.dalsalia.sdk.AdverSDK

class HomeBannerPageChangedCallback(val location: Int, val context: Context) : Banner.PageChangedCallback<ModuleCfgItem> {

    override fun currentItemUpdateUI(holder: HomeBannerPageHolder<ModuleCfgItem>, data: ModuleCfgItem, pos: Int) {
        // Banners on tabs other than the one HomeActivity reports as current are left untouched.
        if (location != HomeActivity.mCurPosition) {
            return
        }
        // A guest gets no banner update unless visitor new mode is on.
        if (AppUtil.isGuest() && !VisitorAndGuiderMode.isVisitorNewMode()) {
            return
        }
        if (TextUtils.equals("bannerAD", data.key)) {
            // AdverSDK needs an Activity, and the ad needs a container; without either, the ad
            // step is skipped, but the image load below still runs.
            if (context is Activity && holder.fl_banner_ad != null) {
                // Container clicks are logged with the item's bid, and only when bid is non-empty.
                holder.fl_banner_ad.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val s = data.bid
                        if (!TextUtils.isEmpty(s)) {
                            AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", s)
                        }
                    }
                })
                // A new AdverSDK instance and ad request are made each time this item is shown.
                val adverSDK = AdverSDK(context as Activity)
                adverSDK.getBannerAd(holder.fl_banner_ad as ViewGroup, object : BannerListener {
                    override fun onADDismissed() {
                        L.d("onADDismissed")
                    }

                    override fun onNoAD(adError: ADError) {
                        L.d("onNoAD:${adError.message}")
                    }

                    override fun onADPresent() {
                        // The tab positions are looked up when the event fires. A location
                        // matching neither CenterFg nor MyFg logs nothing.
                        when (location) {
                            HomeActivity.instance.getPosition(CenterFg::class.java) -> {
                                AppUtil.dataLog("4UO221R6OC QZLHZIYBJX AXCGXU8KDM")
                            }
                            HomeActivity.instance.getPosition(MyFg::class.java) -> {
                                AppUtil.dataLog("4UO221R6OC QZLHZIYBJX NJ5P0S43IM")
                            }
                        }
                    }

                    override fun onADClicked() {
                        when (location) {
                            HomeActivity.instance.getPosition(CenterFg::class.java) -> {
                                AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 957HONU6XQ")
                            }
                            HomeActivity.instance.getPosition(MyFg::class.java) -> {
                                AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 87ETC0JJNJ")
                            }
                        }
                    }
                })
            }
        }
        ImageUtil.onLoadDrawable(context, data, true, holder.iv_banner, GlideLoader.getInstance(),
            object : ImageUtil.CallBack {
                override fun onFailed(imageView: ImageView, code: Int) {
                    // The item is removed under a key chosen by tab, "dating" for CenterFg or
                    // "wode" for MyFg; other locations keep the item.
                    when (location) {
                        HomeActivity.instance.getPosition(CenterFg::class.java) -> {
                            CenterDataManager.getInstance().removeBanner(data, "dating")
                        }
                        HomeActivity.instance.getPosition(MyFg::class.java) -> {
                            CenterDataManager.getInstance().removeBanner(data, "wode")
                        }
                    }
                }

                override fun onSuccess(imageView: ImageView) {
                    // Ad items are excluded here, so their bid is logged only by the container
                    // click above.
                    if (!TextUtils.isEmpty(data.bid) && !TextUtils.equals("bannerAD", data.key)) {
                        AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", data.bid, 2)
                    }
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // When holdClick returns true, the click is consumed and no module
                            // event fires.
                            if (ClickInspector.getInstance().holdClick(v)) {
                                return
                            }
                            AppUtil.onModuleEvent(context, data)
                        }
                    })
                }
            })

        if (!TextUtils.equals("bannerAD", data.key)) {
            // The keyId stored under tag_h5click lets holdClick decide whether this click is
            // handled elsewhere.
            holder.iv_banner.setTag(R.id.tag_h5click, data.keyId)
            holder.iv_banner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickInspector.getInstance().holdClick(v)) {
                        L.d("HomeBannerPageChangedCallback", "配置了 H5 响应该事件")
                        return
                    }
                    AppUtil.onModuleEvent(context, data)
                }
            })
        }
    }

    override fun nextItemUpdateUI(holder: HomeBannerPageHolder<ModuleCfgItem>, data: ModuleCfgItem, pos: Int) {
        // Only the first page is filled from the next-item hook. For example, pos 0 runs the full
        // update, while pos 3 does nothing.
        if (pos == 0) {
            currentItemUpdateUI(holder, data, pos)
        }
    }
}
