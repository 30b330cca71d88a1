/*
 * Holds back clicks on views whose h5click tag the web page has asked to intercept, reports them
 * to the page through a JavaScript callback, and replays them if the page answers to run the
 * default action. init supplies the callback bean and the id list, while mPopupSettings is set
 * from outside. holdClick decides and records the held view, performDefaultAction receives the
 * page's answer, and holdByWaiting handles the replayed click. Two flags carry the state between
 * these calls: waitingCallback until the page answers, and waitingConsume until a replay passes.
 */
package com.dalsalia.protostar.util.click;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.PopupSetting;
import com.dalsalia.protostar.bean.appbean.JSCallPreventDefaultAction;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.RandomUtil;

import java.util.List;

/**
 * @Description: h5触发的查岗、查户口管家~
 */
public class ClickInspector {

    private static final String TAG = "ClickInspector";

    /**
     * Per-id open switch; checkHoldView uses the first entry whose id equals the view's tag.
     */
    public List<PopupSetting> mPopupSettings;
    private JSCallPreventDefaultAction mJSCallPreventDefaultAction;
    private List<Integer> mIds;

    private Integer mHeldId;
    private View mHeldView;
    private boolean waitingCallback = false;
    private boolean waitingConsume = false;

    public static ClickInspector getInstance() {
        return ClickInspectorHolder.sInstance;
    }

    private static class ClickInspectorHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ClickInspector sInstance = new ClickInspector();
    }

    /**
     * ids is taken out before args is nulled, so later callbacks serialize the bean without its
     * args, since Gson leaves null fields out by default.
     */
    public void init(JSCallPreventDefaultAction bean) {
        L.d(TAG, "init bean:" + bean);
        mJSCallPreventDefaultAction = bean;
        mIds = mJSCallPreventDefaultAction.args.ids;
        mJSCallPreventDefaultAction.args = null;
    }

    /**
     * Answers naming any id other than the held one are ignored, as are all answers before the
     * first hold, while mHeldId is still null. With isDefault true, callOnClick re-enters
     * holdClick, where waitingConsume lets that one click through; with false the click is dropped
     * and the held data kept.
     */
    public void performDefaultAction(int id, boolean isDefault) {
        L.d(TAG, "performDefaultAction id:" + id + " isDefault:" + isDefault);
        if (mHeldId == null || id != mHeldId) return;

        waitingCallback = false;
        if (isDefault) {
            waitingConsume = true;
            View heldView = getHeldView();
            if (heldView != null) {
                heldView.callOnClick();
            }
        }

    }

    /**
     * @param targetView 对谁的点击事件感兴趣
     * @return boolean true 吃掉了
     */
    public boolean holdClick(View targetView) {
        // Returns true when the click is consumed. Example: a view tagged 12, with an open popup
        // setting 12 and 12 in the id list, is held on its first click, and the page is sent id
        // 12.
        L.d(TAG, "holdClick view:" + targetView);
        final int viewTag = getTag(targetView);
        boolean holdView = checkHoldView(viewTag);
        L.d(TAG, "checkHoldView holdView:" + holdView);
        if (holdView) {
            // While an answer or a replay is pending, no new hold is started; holdByWaiting
            // decides instead.
            if (waitingCallback || waitingConsume) {
                return holdByWaiting(targetView);
            } else {
                waitingCallback = true;
                assignData(viewTag, targetView);
                performH5Action(viewTag);
            }
        }
        return holdView;
    }

    private boolean holdByWaiting(View targetView) {
        boolean hold = true;

        // Until the page answers, every click on an intercepted view is swallowed.
        if (waitingCallback) {
            L.d(TAG, "holdByWaiting waitingCallback:" + waitingCallback);
            return hold;
        }

        if (getHeldView() == null) {
            hold = false;
            L.d(TAG, "holdByWaiting getHeldView() == null");
        } else {
            int viewTag = getTag(targetView);
            int heldviewTag = getTag(getHeldView());
            // Only the replayed click, whose tag matches the held view's, passes; clicks on other
            // intercepted views are still swallowed until then.
            hold = viewTag != heldviewTag;
            L.d(TAG, "holdByWaiting viewTag:" + viewTag + " heldviewTag:" + heldviewTag);
        }


        if (!hold) {
            // Letting the replay through ends the cycle, so the next click on this view is
            // intercepted again.
            waitingConsume = false;
            clearData();
            L.d(TAG, "holdByWaiting 被原生消费掉了");
        }


        L.d(TAG, "holdByWaiting hold:" + hold);
        return hold;
    }

    /**
     * A numeric tag gives its own value. A tag that is not a number gets a random value drawn by
     * RandomUtil between 500000 and 999999, and a missing tag one between 0 and 499999.
     */
    private int getTag(View targetView) {
        int tagId;

        if (targetView != null) {
            Object viewTag = targetView.getTag(R.id.tag_h5click);
            if (viewTag != null) {
                try {
                    tagId = Integer.valueOf(viewTag.toString());
                } catch (Exception e) {
                    tagId = RandomUtil.integer(500000, 999999);
                }
                return tagId;
            }
        }
        tagId = RandomUtil.integer(0, 499999);//没设置tag
        return tagId;
    }

    /**
     * 传入的view是否由这插件控制
     */
    private boolean checkHoldView(int viewTag) {
        boolean openAd = false;
        // Besides a positive tag and loaded settings, the web view must exist, because
        // performH5Action evaluates script on it.
        if (viewTag > 0 && mPopupSettings != null) {
            if (null == HomeActivity.funWeb) {
                return false;
            }
            for (PopupSetting popupSetting : mPopupSettings) {
                if (viewTag == popupSetting.id) {
                    openAd = popupSetting.open;
                    break;
                }
            }

            if (openAd) {
                if (mJSCallPreventDefaultAction == null) {
                    return false;
                } else {
                    // The tag must also be in the id list the page sent through init.
                    return mIds != null && mIds.contains(viewTag);
                }
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    private void assignData(int id, View view) {
        mHeldId = id;
        mHeldView = view;
    }

    private void clearData() {
        mHeldId = 0;
        mHeldView = null;
    }

    private void performH5Action(int id) {
        L.d(TAG, "performH5Action id:" + id);
        // Status "0" and a fresh DataBean holding only the id go into the bean, which is then
        // serialized whole and passed to cbDispatcher with the callbackId from init.
        mJSCallPreventDefaultAction.status = "0";
        JSCallPreventDefaultAction.DataBean dataBean = new JSCallPreventDefaultAction.DataBean();
        mJSCallPreventDefaultAction.data = dataBean;
        dataBean.id = id;
        String methodsName = "cbDispatcher";
        String cbId = mJSCallPreventDefaultAction.callbackId;
        String value = new Gson().toJson(mJSCallPreventDefaultAction);
        String jsContent = WebViewUtils.assembleJSResult(methodsName, cbId, value);
        WebViewUtils.evaluateJS(HomeActivity.funWeb, jsContent);
    }


    public boolean performH5ActionSimple(int id) {
        return performH5ActionSimple(id, "", 0, "");
    }

    public boolean performH5ActionSimple(int id, int rewardCnt) {
        return performH5ActionSimple(id, "", rewardCnt, "");
    }

    /**
     * Returns false without sending anything when init has not run. Only for id 1000306 is
     * rewardCnt also written to data as text, so rewardCnt 5 gives data "5"; the other fields are
     * copied for every id.
     */
    public boolean performH5ActionSimple(int id, String sceneTagFeedAd, int rewardCnt, String rewardType) {
        L.d(TAG, "performH5ActionSimple");
        if (mJSCallPreventDefaultAction == null) {
            return false;
        }
        L.d(TAG, "performH5ActionSimple id:" + id + " firstScreenDialogIsShowing:" + GlobalData.firstScreenDialogIsShowing);
        mJSCallPreventDefaultAction.status = "0";
        JSCallPreventDefaultAction.DataBean dataBean = new JSCallPreventDefaultAction.DataBean();
        mJSCallPreventDefaultAction.data = dataBean;
        dataBean.id = id;
        if (1000306 == id) {
            dataBean.data = String.valueOf(rewardCnt);
        }
        dataBean.sceneTagFeedAd = sceneTagFeedAd;
        dataBean.rewardCnt = rewardCnt;
        dataBean.rewardType = rewardType;
        String methodsName = "cbDispatcher";
        String cbId = mJSCallPreventDefaultAction.callbackId;
        String value = new Gson().toJson(mJSCallPreventDefaultAction);
        String jsContent = WebViewUtils.assembleJSResult(methodsName, cbId, value);
        WebViewUtils.evaluateJS(HomeActivity.funWeb, jsContent);
        return true;
    }


    @Nullable
    private View getHeldView() {
        return mHeldView;
    }

}
