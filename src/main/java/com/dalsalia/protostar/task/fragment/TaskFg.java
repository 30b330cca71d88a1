/*
 * Drives the home task tab, which hosts a FunWebView showing a task page built by
 * WebViewUtils.assembleUrlIDs from GameConfig.debugTaskServerUrl. initView sets up the title bar,
 * webview and pull-to-refresh, registers on EventBus, and loads the page at once only when user
 * info exists. Refreshes arrive as EventHomeBean messages on the main thread, and onShow posts one
 * itself. For an unchanged URL with a pending refresh bean, the handler answers the page through a
 * JavaScript callback instead of reloading. onDetach unregisters and destroys the webview and
 * nulls it, so later load calls skip work. In walk mode, currentPageToOthers marks leaving in
 * onStop so that onResume can log the return.
 */
package com.dalsalia.protostar.task.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.ImmersionFragment;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.common.webview.FunWebView;
import com.dalsalia.protostar.common.webview.FunWebViewCallbackAdapter;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.ConstString;
import org.cocos2dx.lua.XLBuglyReport;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页任务页签
 */
@CreatPresenter(TaskPresenter.class)
public class TaskFg extends ImmersionFragment<TaskView, TaskPresenter> implements TaskView {
    /**
     * Values of EventHomeBean.msgStrID that onGetUserInfoEventBus acts on; all other ids are
     * ignored.
     */
    public final static String WEBVIEW_REFRESH_URL = "REFRESH_URL";
    public final static String TASKFG_TEST_LOAD_URL = "TASKFG_TEST_LOAD_URL";
    public final static String TASKFG_TEST_RELOAD = "TASKFG_TEST_RELOAD";
    private static String TAG = "TaskFg";
    private RelativeLayout layout_top;
    private TextView rightButton = null;//标题栏右侧按钮
    private RelativeLayout leftButton = null;//标题栏左侧按钮
    private TextView title = null;//标题栏标题

    private FunWebView x5WebView = null;
    /**
     * URL from the last load in initView or a refresh event, compared with a freshly assembled
     * URL. It starts empty, so when no user info existed at initView, the first refresh event
     * takes the load path.
     */
    private String lastUrl = "";

    /**
     * Set in onStop and cleared in onResume and setUserVisibleHint; it changes only in walk mode.
     */
    private boolean currentPageToOthers = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;// 刷新控件
    /**
     * Feature ids handed to the webview; it holds just 18.
     */
    private List<Integer> mFeatureList;

    @Override
    public int setLayoutResouceId() {
        return R.layout.taskfg;
    }

    @Override
    public void initView() {
        layout_top = (RelativeLayout) getViewID(R.id.layout_top);
        rightButton = (TextView) getViewID(R.id.baseTitle_rightButton);
        leftButton = (RelativeLayout) getViewID(R.id.baseTitle_backleftre);
        title = (TextView) getViewID(R.id.baseTitle_titleText);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewID(R.id.swipeRefreshLayout);
        if (layout_top != null) {
            layout_top.setBackgroundResource(R.color.taskfg_title_bg);
        }
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
        if (leftButton != null) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        if (title != null) {
            title.setText(R.string.home_task);
            title.setTextColor(ResourceUtils.getColor(R.color.task_title_text_color));
        }
        L.d("WebViewClient", " WebViewClient initView: ");
        x5WebView = (FunWebView) getViewID(R.id.X5WebViewFgs);
        // The page-start callback only writes a log line.
        x5WebView.setCallback(new FunWebViewCallbackAdapter() {
            @Override
            public void onPageStarted() {
                taskLog("resetBeans: beans reset.");
            }
        });

        mFeatureList = new ArrayList<>();
        mFeatureList.add(18);
        x5WebView.setFeatureList(mFeatureList);

        //EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            L.d("WebViewClient", " WebViewClient  register: ");
            EventBus.getDefault().register(this);
        }


        // Without user info nothing loads here, and the page waits for a later WEBVIEW_REFRESH_URL
        // event.
        if (DataMgr.getInstance().getUserInfoData() != null) {
            L.d("WebViewClient", " WebViewClient   init webview 111111:   magent  ==null ");
            if (x5WebView != null) {
                lastUrl = WebViewUtils.assembleUrlIDs(mActivity, GameConfig.debugTaskServerUrl);
                taskLog("webview first load.");
                loadUrl(lastUrl);
            }
        } else {
            L.d("WebViewClient", " WebViewClient   init webview 3333: ");
        }

        //下拉刷新
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refreshYellow),
                getResources().getColor(R.color.refreshRed));//设置进度条颜色
        // The spinner is hidden after a fixed 500 ms, whether or not the page has finished
        // loading.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取新数据
                reloadUrl();
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);//刷新完成
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume so the webview follows the fragment's lifecycle.
        if (x5WebView != null)
            x5WebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (x5WebView != null)
            x5WebView.onResume();
        // Logs once on returning after onStop, then clears the flag so the next resume does not
        // log again.
        if (ConstString.isWalk()) {
            if (currentPageToOthers) {
                AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_8F2CLL3PJT);
            }
            currentPageToOthers = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // The webview is removed from its parent before destroy and then nulled; loadUrl and the
        // event handler check for null and skip the webview after this.
        if (x5WebView != null) {
            if (x5WebView.getParent() != null && x5WebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) x5WebView.getParent()).removeView(x5WebView);
            }
            x5WebView.destroy();
            x5WebView = null;
        }
        L.d("WebViewClient", "onDetach:    unregister ");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setImmersionTopView() {
        ImmersionBar.setTitleBar(mActivity, getViewID(R.id.task));
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0f)
                .init();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onRequestSuccess(int taskID, RBResponse response) {

    }

    @Override
    public void onRequestFail(int taskID) {

    }

    @Override
    public void onShow() {
        // Posts to EventBus rather than calling the handler directly, so the refresh reaches this
        // fragment's own subscriber and any other EventHomeBean subscribers.
        L.d("TaskFg Resume", "onShow()");
        EventBus.getDefault().post(new EventHomeBean(WEBVIEW_REFRESH_URL));
    }

    @Override
    public void setUserVisibleHint(boolean isUser) {
        // 数据埋点
        if (ConstString.isWalk()) {
            // Logs only when the page becomes visible, but clears the flag either way so a
            // following onResume does not log a second time.
            if (isUser) AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_LG5XNO14FS_8F2CLL3PJT);
            currentPageToOthers = false;
        }
        super.setUserVisibleHint(isUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 数据埋点
        if (ConstString.isWalk()) currentPageToOthers = true;
    }

    /**
     * 接收EventBus 传来的刷新webview信息
     *
     * @param mMessage 事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoEventBus(EventHomeBean mMessage) {
        // Three ids are handled: a refresh, a test load of the URL in obj, and a test reload.
        if (WEBVIEW_REFRESH_URL.equals(mMessage.msgStrID)) {
            L.d(TAG, "HomeActivity.mCurPosition: " + HomeActivity.mCurPosition);
            L.d("Response Task Refresh: " + "response");
            L.d(TAG, "onGetUserInfoEventBus:  load  init userl ");
            if (x5WebView != null) {
                String newUrl = WebViewUtils.assembleUrlIDs(mActivity, GameConfig.debugTaskServerUrl);
                //如果url没变化,就直接回调js执行下一步
                if (newUrl.equals(lastUrl)) {
                    // Without a refresh bean, an unchanged URL falls back to reloadUrl.
                    if (x5WebView.getTaskRefreshBean() != null) {
                        taskLog("taskRefreshBean in callback: " + System.identityHashCode(x5WebView.getTaskRefreshBean()));
                        String calBackJS = WebViewUtils.assembleJSResult("cbDispatcherGlobal",
                                x5WebView.getTaskRefreshBean().callbackId, "1");
                        L.d(TAG, "CallBackJS: " + calBackJS);
                        WebViewUtils.evaluateJS(x5WebView , calBackJS);
                        L.d("Response Task Refresh: " + "getTaskRefreshBean != null");
                    } else {
                        taskLog("WEBVIEW_REFRESH_URL: will reload.");
                        L.d("Response Task Refresh: " + "reloadUrl");
                        reloadUrl();
                    }
                } else {
                    L.d(TAG, "onGetUserInfoEventBus  this.lastUrl = newUrl");
                    // lastUrl is updated before loading, so the next event with the same URL takes
                    // the JavaScript callback path.
                    lastUrl = newUrl;
                    taskLog("will load new url:");
                    loadUrl(newUrl);
                    L.d("Response Task Refresh: " + "url changed");
                }
            }
        } else if (TASKFG_TEST_LOAD_URL.equals(mMessage.msgStrID)) {
            // obj is cast to String and loaded as is. lastUrl is not updated, so the next refresh
            // event still compares against the earlier URL.
            loadUrl((String) mMessage.obj);
        } else if (TASKFG_TEST_RELOAD.equals(mMessage.msgStrID)) {
            reloadUrl();
        }
    }

    /**
     * 重新加载URL, 下拉"刷新"走该方法.
     */
    public void reloadUrl() {
        // While an activity is attached, this reassembles the URL and loads it fresh rather than
        // calling reload, so changed ids take effect; lastUrl is left unchanged. WebView.reload is
        // used only when mActivity is null.
        if (mActivity != null) {
            loadUrl(WebViewUtils.assembleUrlIDs(mActivity, GameConfig.debugTaskServerUrl));
        } else if (x5WebView != null) {
            x5WebView.reload();
            taskLog("reloadUrl: TaskFg will reload.");
        }
    }

    /**
     * 加载目标URL.
     *
     * @param newUrl 目标URL
     */
    public void loadUrl(String newUrl) {
        if (x5WebView != null) {
            x5WebView.loadUrl(newUrl);
            taskLog("loadUrl: will load url: " + newUrl);
        }
    }

    /**
     * Each message goes both to the local log under TAG and to XLBuglyReport.buglyLog under the
     * tag "4".
     */
    private void taskLog(String msg) {
        L.d(TAG, msg);
        XLBuglyReport.buglyLog("4", msg);
    }

    /**
     * The parameter shadows the static TAG, but the delegate call still logs under the class TAG.
     */
    private void taskLog(String TAG, String msg) {
        taskLog(msg);
    }


}
