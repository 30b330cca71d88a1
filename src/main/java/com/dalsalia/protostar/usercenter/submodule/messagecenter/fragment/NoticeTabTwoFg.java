/*
 * Shows the notice list for type 2 in a pull-to-refresh RecyclerView and loads nothing itself.
 * initView registers on the default EventBus and finds the views, setViewClickListener colours the
 * spinner and makes a pull post RefreshNoticeListEvent, and initData sets up a NoticeAdapter over
 * mDataList with an empty-page view. Because setViewClickListener uses mSwipeRefreshLayout,
 * initView must run before it. Incoming NoticeListDataChangedEvent of type 2 or 0 replaces the
 * list and ends the refresh half a second later. Unregistration happens in onDestroy.
 */
package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseFragment;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.NoticeListDataChangedEvent;
import com.dalsalia.protostar.bean.eventbusbean.RefreshNoticeListEvent;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.usercenter.submodule.messagecenter.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatPresenter(NoticeTabTwoPresenter.class)
public class NoticeTabTwoFg extends BaseFragment<NoticeTabTwoView, NoticeTabTwoPresenter> implements NoticeTabTwoView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView message_recycle;
    /**
     * This is the very list the adapter displays; refreshListData refills it in place, so the
     * field must keep pointing to the same object.
     */
    private List<NoticeBean> mDataList = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    private View inflate;

    @Override
    public int setLayoutResouceId() {
        return R.layout.messageitem;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView() {
        // Registering an already registered subscriber throws in EventBus, so a second initView
        // call must skip it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        message_recycle = (RecyclerView) getViewID(R.id.message_recycle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewID(R.id.swipeRefreshLayout);
        // The empty page is created without a parent because setEmptyView attaches it later; hence
        // the InflateParams suppression.
        inflate = getLayoutInflater().inflate(R.layout.notice_nullpage, null);
    }

    @Override
    public void setViewClickListener() {
        // 设置刷新小球的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refreshYellow),
                getResources().getColor(R.color.refreshRed));
        // 下拉刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 发送事件 刷新列表
                EventBus.getDefault().post(new RefreshNoticeListEvent());
            }
        });
    }


    @Override
    public void initData() {
        // When the fragment has no activity, noticeAdapter stays unset, and refreshListData relies
        // on it.
        if (getActivity() == null) {
            return;
        }
        message_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        noticeAdapter = new NoticeAdapter(getActivity(), mDataList);
        // Shown by the adapter whenever mDataList is empty.
        noticeAdapter.setEmptyView(inflate);
        message_recycle.setAdapter(noticeAdapter);
    }

    /**
     * 刷新列表数据
     *
     * @param newList 新的list
     */
    public void refreshListData(List<NoticeBean> newList) {
        // A null newList would throw in addAll.
        mDataList.clear();
        mDataList.addAll(newList);
        noticeAdapter.notifyDataSetChanged();
    }


    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }


    /**
     * Left empty because list data comes in through EventBus rather than through presenter
     * requests.
     */
    @Override
    public void onRequestSuccess(int requestApiType, RBResponse response) {

    }

    @Override
    public void onRequestFail(int requestApiType) {

    }


    /**
     * 界面销毁时解除EventBus注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到EventBus  【list类型】 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(NoticeListDataChangedEvent event) {
        // Type 0 reaches both tabs, while an event of type 1 is left to the first tab and ignored
        // here.
        if (event.mNoticeType == 2 || event.mNoticeType == 0) {
            refreshListData(event.mDataList);
            if (mSwipeRefreshLayout != null) {
                // Ending the refresh 500 ms after the data lands, rather than immediately; calling
                // setRefreshing(false) when no pull is running changes nothing.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }

    }
}
