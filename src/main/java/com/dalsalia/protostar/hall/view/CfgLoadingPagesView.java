/*
 * Supplies a placeholder banner page shown while module data loads. It has a fixed four-column
 * grid backed by HallAnimItemAdapter, plus a main game area that stays clickable. UpdateUI hands
 * each page's items to the adapter, and those items may be null placeholders.
 */
package com.dalsalia.protostar.hall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.adapter.BaseHallItemAdapter;
import com.dalsalia.protostar.hall.adapter.HallAnimItemAdapter;
import com.dalsalia.protostar.util.AppUtil;

import java.util.ArrayList;

public class CfgLoadingPagesView implements Holder<ArrayList<ModuleCfgItem>> {

    private BaseHallItemAdapter mAdapter;
    private View mParentView;

    CfgLoadingPagesView(Context context) {
        mAdapter = new HallAnimItemAdapter(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        mParentView = LayoutInflater.from(context).inflate(R.layout.page_gamelist_loading, null);
        mParentView.findViewById(R.id.center_main_game_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main game still opens during loading, through a new item built on each click
                // rather than loaded config.
                ModuleCfgItem data = new ModuleCfgItem();
                data.setOpentype(AppUtil.OPEN_MAIN_GAME);
                data.setOpenval("");
                AppUtil.onModuleEvent(context, data);
            }
        });
        RecyclerView rvGames = mParentView.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is printed and that layout pass is
                // abandoned instead of being passed on.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGames.setLayoutManager(gridLayoutManager);
        rvGames.setAdapter(mAdapter);
        rvGames.setItemAnimator(new DefaultItemAnimator());
        rvGames.setNestedScrollingEnabled(false);
        return mParentView;
    }

    @Override
    public void UpdateUI(Context context, int position, ArrayList<ModuleCfgItem> data) {
        // Null or empty page data is ignored, so the adapter keeps its previous items.
        if (data != null && data.size() != 0) {
            mAdapter.setData(data);
        }
    }
}
