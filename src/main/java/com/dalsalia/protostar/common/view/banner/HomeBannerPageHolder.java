/*
 * Inflates the item_banner layout for one banner page, keeps its image and ad-container views, and
 * on each bind records itself in GlobalData.sBannerHolderMap before handing the data to the
 * subclass's nextItemUpdateUI. createView must run before UpdateUI so that the view fields are set
 * when the subclass uses them.
 */
package com.dalsalia.protostar.common.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.helper.global.GlobalData;

public abstract class HomeBannerPageHolder<T> implements Holder<T> {

    public ImageView iv_banner;
    public FrameLayout fl_banner_ad;
    public int location;

    public HomeBannerPageHolder(int location) {
        this.location = location;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        iv_banner = mView.findViewById(R.id.iv_banner);
        fl_banner_ad = mView.findViewById(R.id.fl_banner_ad);
        return mView;
    }

    @Override
    public void UpdateUI(Context context, int position, T data) {
        // android.util.Pair compares both values for equality, so the key names one page of one
        // banner location.
        Pair<Integer, Integer> key = new Pair<>(location, position);
        GlobalData.sBannerHolderMap.put(key, this);
        nextItemUpdateUI(position, data);
    }

    public abstract void nextItemUpdateUI(int position, T data);
}
