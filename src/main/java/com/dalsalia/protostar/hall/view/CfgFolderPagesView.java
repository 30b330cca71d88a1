/*
 * Supplies one banner page that shows folder modules in a three-column vertical grid. The
 * constructor creates the adapter from numOfOpenGames, and createView inflates the page and
 * attaches it. UpdateUI hands each page's item list to that adapter, and onPageSelected forwards
 * page selection to it.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.adapter.HallFolderItemAdapter;

import java.util.ArrayList;

public class CfgFolderPagesView implements Holder<ArrayList<ModuleCfgItem>> {

    private RecyclerView mRvGames;
    private HallFolderItemAdapter mAdapter;

    /**
     * Building the adapter here rather than in createView means mAdapter is never null when
     * UpdateUI or onPageSelected run.
     */
    public CfgFolderPagesView(int numOfOpenGames, Context context) {
        mAdapter = new HallFolderItemAdapter(numOfOpenGames, context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_folder_gamelist, null);
        mRvGames = view.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        mRvGames.setLayoutManager(layoutManager);
        mRvGames.setAdapter(mAdapter);
        mRvGames.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, ArrayList<ModuleCfgItem> data) {
        mAdapter.setData(data);
    }


    void onPageSelected() {
        mAdapter.onPageSelected();
    }
}
