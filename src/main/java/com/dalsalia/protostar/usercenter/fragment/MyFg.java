/*
 * Builds the "me" tab from locally held user data and CenterDataManager, then asks MyPresenter for
 * the personal modules and the unread notice count when the tab shows or a login completes.
 * Results come back through showPersonalItems and through EventBus events (banner, timer, unread
 * count, login, logout). The fragment listens to these from initView until onDestroy. The message
 * center is a panel inside this fragment: its two notice tabs are added as child fragments on the
 * first open and later only shown or hidden. A logout closes the panel and clears the count, the
 * module rows and the account texts.
 */
package com.dalsalia.protostar.usercenter.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseFragment;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.BannerEventBean;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.bean.eventbusbean.LogoutEvent;
import com.dalsalia.protostar.bean.eventbusbean.MsgRedDotCountEvent;
import com.dalsalia.protostar.bean.eventbusbean.RefreshNoticeListEvent;
import com.dalsalia.protostar.bean.eventbusbean.TimerEventBean;
import com.dalsalia.protostar.common.view.banner.Banner;
import com.dalsalia.protostar.common.view.banner.HomeBannerPageChangedCallback;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment.NoticeTabOneFg;
import com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment.NoticeTabTwoFg;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "me" tab: the account, the "wode" banner, the personal modules of the hall config, the
 * message center (its two notice tabs as child fragments), customer service and settings.
 */
@CreatPresenter(MyPresenter.class)
public class MyFg extends BaseFragment<MyContract.View, MyPresenter> implements MyContract.View, View.OnClickListener {
    /**
     * Page key passed to CenterDataManager.getBannerData; showMyBanner and onSelected both use it,
     * so they read the same banner list.
     */
    private static final String BANNER_PAGE = "wode";
    /**
     * Opaque ARGB text colors for the selected tab and the other notice tab, applied in
     * selectNoticeTab.
     */
    private static final int TAB_SELECTED = 0xFFFF3C4D;
    private static final int TAB_NORMAL = 0xFF666666;

    /** Banner of the "wode" page; HomeActivity stops it when another tab shows. */
    public Banner<ModuleCfgItem> mMyBanner;
    private RoundedImageView mIvHead;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvLogin;
    private TextView mTvMessageCount;
    private LinearLayout mLlItems;
    private View mNoticePanel;
    private TextView mTvTabOne;
    private TextView mTvTabTwo;
    private NoticeTabOneFg mNoticeTabOne;
    private NoticeTabTwoFg mNoticeTabTwo;
    /**
     * Copy of the last list drawn into mLlItems; showPersonalItems compares against it so that an
     * equal list arriving again, as on each timer event, does not rebuild the rows.
     */
    private List<ModuleCfgItem> mShownItems = new ArrayList<>();

    @Override
    public int setLayoutResouceId() {
        return R.layout.myfg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        // The isRegistered check stops a second initView call from registering twice, which
        // EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast to a generic Banner is unchecked, hence the annotation on this method.
        mMyBanner = (Banner<ModuleCfgItem>) getViewID(R.id.banner_my);
        mIvHead = (RoundedImageView) getViewID(R.id.riv_my_head);
        mTvName = (TextView) getViewID(R.id.tv_my_name);
        mTvId = (TextView) getViewID(R.id.tv_my_id);
        mTvLogin = (TextView) getViewID(R.id.tv_my_login);
        mTvMessageCount = (TextView) getViewID(R.id.tv_my_message_count);
        mLlItems = (LinearLayout) getViewID(R.id.ll_my_items);
        mNoticePanel = getViewID(R.id.ll_my_notice);
        mTvTabOne = (TextView) getViewID(R.id.tv_notice_tab_one);
        mTvTabTwo = (TextView) getViewID(R.id.tv_notice_tab_two);
    }

    @Override
    public void setViewClickListener() {
        // Every id here is routed to onClick, which branches on the same ids, so a new clickable
        // view needs an entry in both places.
        int[] ids = {R.id.tv_my_login, R.id.rl_my_message, R.id.tv_my_service, R.id.tv_my_setting,
                R.id.tv_notice_back, R.id.tv_notice_tab_one, R.id.tv_notice_tab_two};
        for (int id : ids) {
            getViewID(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // Draws from cached data first so the tab is filled before any answer arrives; refresh
        // then asks for fresh modules and the unread count.
        showUserInfo();
        showMyBanner();
        showPersonalItems(CenterDataManager.getInstance().getDisplayPersonsItems());
        refresh();
    }

    /** The tab came to the front: the account, its modules and the unread count are refreshed. */
    @Override
    public void onShow() {
        // mTvName stays null until initView has run, so a show before the views exist does
        // nothing.
        if (mTvName == null) {
            return;
        }
        showUserInfo();
        refresh();
    }

    public void onSelected() {
        // Only a visible banner turns, and showMyBanner hides it when its list is empty. The size
        // is read again so that a list changed since showMyBanner decides the looping.
        if (mMyBanner != null && mMyBanner.getVisibility() == View.VISIBLE) {
            startBannerTurning(CenterDataManager.getInstance().getBannerData(BANNER_PAGE).size());
        }
    }

    public void onUnselected() {
        if (mMyBanner != null && mMyBanner.getVisibility() == View.VISIBLE) {
            mMyBanner.stopTurning();
        }
    }

    /**
     * Guests get no module request and no notice count; they keep what initData drew from the
     * cache.
     */
    private void refresh() {
        if (getPresenter() != null && !AppUtil.isGuest()) {
            getPresenter().requestPersonalCfg();
            getPresenter().refreshNoticeCount();
        }
    }

    private void showUserInfo() {
        if (mTvName == null || getContext() == null) {
            return;
        }
        BaseUserInfoDataBean base = DataMgr.getInstance().getBaseInfoData();
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        // Name and head prefer the base info and fall back to the user info when the base bean is
        // null or its value is empty; both can end up null.
        String name = base != null && !TextUtils.isEmpty(base.name) ? base.name : user != null ? user.nickName : null;
        String head = base != null && !TextUtils.isEmpty(base.headUrl) ? base.headUrl : user != null ? user.headUrl : null;
        int userId = DataMgr.getInstance().getLoginUserId();
        boolean guest = AppUtil.isGuest();
        // A guest always sees the guest text, even when a name is known; a user id of 0 leaves the
        // id text empty.
        mTvName.setText(guest || TextUtils.isEmpty(name) ? getString(R.string.my_guest) : name);
        mTvId.setText(userId == 0 ? "" : getString(R.string.my_user_id, userId));
        mTvLogin.setVisibility(guest ? View.VISIBLE : View.GONE);
        ImageUtil.showImage(getContext(), R.drawable.userhean, head, mIvHead);
    }

    private void showMyBanner() {
        if (mMyBanner == null || getContext() == null) {
            return;
        }
        List<ModuleCfgItem> items = CenterDataManager.getInstance().getBannerData(BANNER_PAGE);
        // The banner is stopped before it is hidden or re-initialized, so a refresh from
        // onBannerEvent leaves no old turning running.
        mMyBanner.stopTurning();
        // Without HomeActivity.instance there is no position for init or the page callback, so the
        // banner is hidden instead.
        if (items.isEmpty() || HomeActivity.instance == null) {
            mMyBanner.setVisibility(View.GONE);
            return;
        }
        mMyBanner.setVisibility(View.VISIBLE);
        int position = HomeActivity.instance.getPosition(this);
        mMyBanner.init(position, items, new HomeBannerPageChangedCallback(position, getContext()));
        // Turning starts only when this tab is the current one; otherwise onSelected starts it
        // when the tab is chosen.
        if (HomeActivity.mCurPosition == position) {
            startBannerTurning(items.size());
        }
    }

    /** More than one page turns every 5 s and shows its dots; a single page stays. */
    private void startBannerTurning(int size) {
        // Example: size 1 gives no loop, no dots and no timer; size 3 loops, shows dots and moves
        // every 5000 ms.
        mMyBanner.setCanLoop(size > 1);
        mMyBanner.setPointViewVisible(size > 1);
        if (size > 1) {
            mMyBanner.startTurning(5 * 1000);
        }
    }

    @Override
    public void showPersonalItems(List<ModuleCfgItem> items) {
        // List.equals compares element by element, so an equal list skips the rebuild. A null list
        // is ignored and does not clear the rows.
        if (mLlItems == null || getContext() == null || items == null || items.equals(mShownItems)) {
            return;
        }
        // A copy is kept so the next comparison is against what was drawn, even if the caller
        // later changes its own list.
        mShownItems = new ArrayList<>(items);
        mLlItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ModuleCfgItem item : items) {
            // attachToRoot is false: the row gets the parent's layout params but is added by
            // addView below.
            View row = inflater.inflate(R.layout.item_my_module, mLlItems, false);
            ((TextView) row.findViewById(R.id.tv_my_module_name)).setText(item.getName());
            ImageView icon = row.findViewById(R.id.iv_my_module_icon);
            ImageUtil.onLoadDrawable(getContext(), item, false, icon, GlideLoader.getInstance(), null);
            // Each row's lambda captures its own item, so a click opens that row's module.
            row.setOnClickListener(v -> AppUtil.onModuleEvent(getActivity(), item));
            mLlItems.addView(row);
        }
    }

    // ---- message center ----

    private void showNotices(boolean show) {
        // The first open creates both tab fragments in one transaction. Later opens post
        // RefreshNoticeListEvent, which each attached NoticeTabPresenter answers by loading again.
        if (show && mNoticeTabOne == null) {
            mNoticeTabOne = new NoticeTabOneFg();
            mNoticeTabTwo = new NoticeTabTwoFg();
            // commitAllowingStateLoss lets the add go through even after the fragment state was
            // saved, at the cost that it may not survive a state restore.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_my_notice, mNoticeTabOne)
                    .add(R.id.fl_my_notice, mNoticeTabTwo)
                    .commitAllowingStateLoss();
        } else if (show) {
            EventBus.getDefault().post(new RefreshNoticeListEvent());
        }
        mNoticePanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Every open starts on tab one.
            selectNoticeTab(true);
        }
    }

    private void selectNoticeTab(boolean one) {
        // Both tab fields are null until showNotices(true) has run once, so this must not be
        // called before that.
        getChildFragmentManager().beginTransaction()
                .show(one ? mNoticeTabOne : mNoticeTabTwo)
                .hide(one ? mNoticeTabTwo : mNoticeTabOne)
                .commitAllowingStateLoss();
        mTvTabOne.setTextColor(one ? TAB_SELECTED : TAB_NORMAL);
        mTvTabTwo.setTextColor(one ? TAB_NORMAL : TAB_SELECTED);
    }

    @Override
    public void onClick(View v) {
        // A click that holdClick holds back is dropped.
        if (ClickInspector.getInstance().holdClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_my_login) {
            AppUtil.getLoginType(getActivity(), "1", false);
        } else if (id == R.id.rl_my_message) {
            // Guests are sent to login instead of the message center, since refresh never loads
            // their notices.
            if (AppUtil.isGuest()) {
                AppUtil.getLoginType(getActivity(), "1", false);
            } else {
                showNotices(true);
            }
        } else if (id == R.id.tv_my_service) {
            AppUtil.openCustomerService(getActivity(), false);
        } else if (id == R.id.tv_my_setting) {
            AppUtil.openActivity(getActivity(), AppUtil.ACTIVITY_SETTING);
        } else if (id == R.id.tv_notice_back) {
            showNotices(false);
        } else if (id == R.id.tv_notice_tab_one || id == R.id.tv_notice_tab_two) {
            selectNoticeTab(id == R.id.tv_notice_tab_one);
        }
    }

    // ---- events ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerEvent(BannerEventBean event) {
        showMyBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEventBean event) {
        showPersonalItems(event.itemList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountEvent(MsgRedDotCountEvent event) {
        if (mTvMessageCount != null) {
            // Counts above 99 show as "99+": 120 shows "99+", 7 shows "7", and 0 hides the badge.
            mTvMessageCount.setText(event.count > 99 ? "99+" : String.valueOf(event.count));
            mTvMessageCount.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventHomeBean event) {
        // Only the LOGIN_READY message reloads the tab; other EventHomeBean messages are ignored
        // here.
        if (HomeActivity.LOGIN_READY.equals(event.msgStrID)) {
            onShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Before initView the views are null, so there is nothing to clear.
        if (mTvName == null) {
            return;
        }
        showNotices(false);
        // Reuses the count handler with 0, which hides the badge.
        onMsgCountEvent(new MsgRedDotCountEvent(0));
        // Resetting mShownItems makes the next showPersonalItems rebuild, even when it receives
        // the same list as before the logout.
        mShownItems = new ArrayList<>();
        mLlItems.removeAllViews();
        showUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    /**
     * Left empty: this fragment's results arrive through showPersonalItems and EventBus, not
     * through request codes.
     */
    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {
    }

    @Override
    public void onRequestFail(int requestCode) {
    }
}
