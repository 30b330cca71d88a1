/*
 * Shows a two-column grid of reward entries. initData wires the RecyclerView to an adapter over
 * hallCfgList and asks the presenter for the configuration. resultHallCfg later refills that same
 * list, sorted by weight, with a placeholder at the end. Tapping a tile passes the matching item
 * to AppUtil.onModuleEvent. When ConstString.isWalk() is true, onStop, onResume and
 * setUserVisibleHint share currentPageToOthers, so a log event is recorded when the page becomes
 * visible or returns after being stopped.
 */
package com.dalsalia.protostar.game.fragment;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.ImmersionFragment;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.ConstString;

/**
 * Names GameRewardPresenter as this fragment's presenter type, matching the second type argument
 * of ImmersionFragment.
 */
@CreatPresenter(GameRewardPresenter.class)
public class GameRewardFg extends ImmersionFragment<GameRewardContract.View,GameRewardPresenter> implements GameRewardContract.View {

    private RecyclerView recyclerView;
    private ArrayList<ModuleCfgItem> hallCfgList;
    private GameRewardAdapter gameRewardAdapter;
    /**
     * Set in onStop and cleared on resume or on a visibility change. onResume therefore logs only
     * when the page returns from having been stopped, not on its first resume.
     */
    private boolean currentPageToOthers=false;

    @Override
    public int setLayoutResouceId() {
        return R.layout.game_reward;
    }

    @Override
    protected void setImmersionTopView() {
        ImmersionBar.setTitleBar(mActivity,getViewID(R.id.game_reward_top));
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true, 0f).init();
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) getViewID(R.id.game_reward_rv);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(ConstString.isWalk()){
            if(currentPageToOthers){
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_WBABT7WU0P);
            }
            currentPageToOthers=false;
        }
    }

    /**
     * Logs each time the page becomes visible and clears the flag, so a following onResume does
     * not log the same appearance a second time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(ConstString.isWalk()) {
            if (isVisibleToUser) {
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_WBABT7WU0P);
            }
            currentPageToOthers = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(ConstString.isWalk()){
            currentPageToOthers=true;
        }
    }

    @Override
    public void initData() {
        super.initData();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        hallCfgList = new ArrayList<>();
        // The tap lambda indexes hallCfgList, the same list object the adapter holds, so positions
        // match; the adapter never passes the placeholder position.
        gameRewardAdapter = new GameRewardAdapter(getActivity(), hallCfgList,
                position -> AppUtil.onModuleEvent(mActivity, hallCfgList.get(position)));
        recyclerView.setAdapter(gameRewardAdapter);

        // The request is sent only after the adapter exists, because its result is written into
        // hallCfgList and announced through gameRewardAdapter.
        getPresenter().getHallCfg();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestSuccess(int requestCode, RBResponse obj) {

    }

    @Override
    public void onRequestFail(int requestCode) {

    }

    @Override
    public void resultHallCfg(List<ModuleCfgItem> list) {
        // A null or empty result leaves the current grid unchanged instead of clearing it.
        if (list != null && list.size() > 0) {
            sortItemByWeight(list);

            //末尾添加一个空的占位项
            ModuleCfgItem moduleCfgItem = new ModuleCfgItem();
            // Clearing and then adding replaces the contents in place. The list object must stay
            // the same, since the adapter and the tap lambda both hold it.
            hallCfgList.clear();
            hallCfgList.addAll(list);
            hallCfgList.add(moduleCfgItem);
            gameRewardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 给item按照权重排序
     */
    private void sortItemByWeight(List<ModuleCfgItem> list) {
        // Sorts by descending weight, so weights 5, 20, 10 become 20, 10, 5. Items that compare
        // equal keep their input order, because Collections.sort is stable.
        Collections.sort(list, (o1, o2) -> {
            if ((o1.getWeight() < o2.getWeight()))
                return 1;
            else if (o1.getWeight() == o2.getWeight())
                return 0;
            else
                return -1;
        });
    }


}
