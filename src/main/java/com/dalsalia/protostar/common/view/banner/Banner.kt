/*
 * A generic ConvenientBanner that, after a successful init, builds HomeBannerPageHolder pages for
 * one location and relays page updates to an optional PageChangedCallback. Page holders are not
 * reached directly: both paths look them up in the shared GlobalData.sBannerHolderMap by the pair
 * of location and position. The holder's nextItemUpdateUI hook leads to the callback's
 * nextItemUpdateUI. A page selection leads to currentItemUpdateUI. init must run before the pages
 * or the listener exist.
 */
package com.dalsalia.protostar.common.view.banner

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Pair
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.dalsalia.protostar.helper.global.GlobalData
import com.dalsalia.protostar.util.L

class Banner<T> : ConvenientBanner<T> {

    interface PageChangedCallback<T> {
        fun currentItemUpdateUI(holder: HomeBannerPageHolder<T>, itemData: T, pos: Int)
        fun nextItemUpdateUI(holder: HomeBannerPageHolder<T>, itemData: T, pos: Int)
    }

    /**
     * -1 marks a banner that has not been set up; init refuses that value, so a successful init
     * always leaves a real location here.
     */
    var location = -1
    /**
     * Assigned only by a successful init; reading it earlier throws.
     */
    lateinit var dataList: List<T>

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * A location of -1 only logs and returns, with no pages or listener installed. A null callback
     * still installs pages, but no update is forwarded.
     */
    fun init(location: Int, dataList: List<T>, pageChangedCallback: PageChangedCallback<T>? = null) {
        if (location == -1) {
            L.e("Banner", "location numbers see HomeBannerPageHolder")
            return
        }
        this.location = location
        this.dataList = dataList

        setPages(object : CBViewHolderCreator<HomeBannerPageHolder<T>> {
            override fun createHolder(): HomeBannerPageHolder<T> {
                // The holder fetched from the map for (location, pos) may be a different instance
                // from this one. Nothing is forwarded unless both that holder and the data are
                // non-null.
                return object : HomeBannerPageHolder<T>(location) {
                    override fun nextItemUpdateUI(pos: Int, data: T?) {
                        (GlobalData.sBannerHolderMap[Pair.create(location, pos)] as HomeBannerPageHolder<T>?)?.let { holder->
                            data?.let {
                                pageChangedCallback?.nextItemUpdateUI(holder, data, pos)
                            }
                        }
                    }
                }
            }
        }, dataList)

        setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // The holder comes from the shared map rather than the pager, so a position with
                // no registered holder yields null.
                val holder = GlobalData.sBannerHolderMap[Pair.create(location, position)] as HomeBannerPageHolder<T>?
                val data = dataList[position]
                L.d("HomeBanner", "map size:${GlobalData.sBannerHolderMap.size}"
                        + ", currentPosition:$position")

                // The callback runs only when the item, the holder and an in-range position are
                // all present.
                data?.let {
                    holder?.let {
                        if (position < dataList.size) {
                            pageChangedCallback?.currentItemUpdateUI(holder, data, position)
                        }
                    }
                }
            }
        })
    }
}
