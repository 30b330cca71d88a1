package com.dalsalia.protostar.home.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DensityUtils;
import com.dalsalia.protostar.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Newcomer guide over the hall: the new-user red packet dialog for guests and the red packet icon
 * floating over the main tab that the closed packet shrinks into (a tap opens it again), plus the
 * guide state the hall reads (guide running, locked right tile, count of loaded main icons).
 */
public class Guide {
    private static final Guide INSTANCE = new Guide();

    /** True while the newcomer reward flow runs; the game-end earnings popup waits for it. */
    public boolean guide;
    /** True while the qualifying page's right tile is locked. */
    public boolean rLocked;
    /** Main hall icons loaded so far; the open guide waits for CenterFg.MAIN_COUNT of them. */
    public int iconReady;
    /** The newbie red packet icon; null until the home screen is set up. */
    public ImageView mSvNewBiew;

    private WeakReference<HomeActivity> mActivity = new WeakReference<>(null);

    private Guide() {
    }

    public static Guide getInst() {
        return INSTANCE;
    }

    public void init(HomeActivity activity) {
        mActivity = new WeakReference<>(activity);
        mSvNewBiew = null;
        attachIcon(activity);
    }

    /**
     * Called with the main page's view once it exists; the icon floats over it.
     */
    public void initCenter(View view) {
        if (view != null && view.getContext() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) view.getContext();
            if (mActivity.get() != activity) {
                init(activity);
            }
        }
        switchSvNewbieRedBag();
    }

    /**
     * Shows the red packet icon for guests on the main tab and hides it otherwise.
     */
    public void switchSvNewbieRedBag() {
        HomeActivity activity = mActivity.get();
        if (mSvNewBiew == null || activity == null) {
            return;
        }
        boolean onMain = HomeActivity.mCurPosition == activity.getMainFragmentIndex();
        mSvNewBiew.setVisibility(AppUtil.isGuest() && onMain && !MyApp.isSplash ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the new-user red packet to a guest once per login session; afterwards it stays
     * reachable through the icon.
     */
    public void showNewRedBagDialog() {
        if (!AppUtil.isGuest() || GlobalData.sNewbieIsShowed) {
            return;
        }
        if (openRedBag(true)) {
            GlobalData.sNewbieIsShowed = true;
        }
    }

    /**
     * Whether a guest may go on with a tab click. In the visitor new mode guests browse freely;
     * otherwise they are sent to login and the click stops.
     */
    public boolean gotoLogin() {
        if (VisitorAndGuiderMode.isVisitorNewMode()) {
            return true;
        }
        HomeActivity activity = mActivity.get();
        if (activity != null) {
            AppUtil.getLoginType(activity, "3", false);
        }
        return false;
    }

    /**
     * A guest without a game account: the old guide goes straight into the game, the new one
     * starts with the red packet.
     */
    public void startGame() {
        if (VisitorAndGuiderMode.isVisitorNewMode()) {
            showNewRedBagDialog();
        } else {
            EventBus.getDefault().post(new EventHomeBean("HOME_START_GAME"));
        }
    }

    /**
     * Whether the guest has played as many games as a guest may: the stored base info's gameCount
     * has reached openHallCount. From then on the home tabs no longer swipe for the guest.
     */
    public static boolean isGetGuestMax() {
        BaseUserInfoDataBean info = DataMgr.getInstance().getBaseInfoData();
        return AppUtil.isGuest() && info != null && info.openHallCount > 0
                && info.gameCount >= info.openHallCount;
    }

    public void logout() {
        guide = false;
        rLocked = false;
        iconReady = 0;
        if (mSvNewBiew != null) {
            mSvNewBiew.setVisibility(View.GONE);
        }
    }

    private boolean openRedBag(boolean isDelay) {
        HomeActivity activity = mActivity.get();
        if (!AppUtil.isValidActivity(activity)) {
            return false;
        }
        DialogUtils.showNewRedBagDialog(activity, this::switchSvNewbieRedBag, mSvNewBiew, isDelay);
        return true;
    }

    private void attachIcon(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.drawable.newbie_redbag);
        icon.setVisibility(View.GONE);
        icon.setOnClickListener(v -> openRedBag(false));
        icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mSvNewBiew == v) {
                    mSvNewBiew = null;
                }
            }
        });
        int size = DensityUtils.dp2px(activity, 56);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        lp.rightMargin = DensityUtils.dp2px(activity, 12);
        lp.bottomMargin = DensityUtils.dp2px(activity, 96);
        content.addView(icon, lp);
        mSvNewBiew = icon;
    }
}
