/*
 * Runs the launch splash, which either waits for privacy-policy consent or goes straight to a
 * splash ad, then removes itself. onAttach raises MyApp.isSplash and onDetach clears it.
 * onCreateView switches to fullscreen and starts the consent or ad path. Every ad callback except
 * the countdown tick calls finish, which removes the fragment. Its teardown then restores the
 * screen mode, shows any red-packet dialog cached in DialogUtils, opens any pending MyApp.jumpMsg
 * and, on detach, asks HomePopup to show at the hall.
 */
package com.dalsalia.protostar.splash;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.util.ActivityUtils;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.sdk.AdverSDK;

import org.cocos2dx.lua.ConstString;

public class SplashFragment extends Fragment {

    private static final String TAG = "SplashFragment";

    private AdverSDK adverSDK;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag stays true from attach until onDetach sets it back to false.
        MyApp.isSplash = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "splash start:", System.currentTimeMillis() - MyApp.time);
        ActivityUtils.setFullscreen(getActivity(), false, true, false, true);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.splash_layout, container, false);
        // On the privacy path the ad is requested later through showPrivcyTip, which passes a null
        // container that showAd replaces with getView().
        if (ConstString.isShowPrivacy) {
            showPrivcyTip();
        } else
            showAd(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        L.i(TAG, "splash end:", System.currentTimeMillis() - MyApp.time);
        // Reverses the fullscreen call from onCreateView by setting the first and third flags back
        // to true; the other two stay true.
        ActivityUtils.setFullscreen(getActivity(), true, true, true, true);
        // A red-packet dialog cached while the splash was up is shown here, and the static
        // reference is cleared so it shows only once.
        if (DialogUtils.redPacketDialog != null) {
            L.i(TAG, "show cached dialog:", System.currentTimeMillis() - MyApp.time);
            AppUtil.dataLog(AppDataLogCode.newRedPacketShowLog);
            AppUtil.dataLog(AppDataLogCode.newRedPacketFirstShowLog);
            DialogUtils.redPacketDialog.show(false);
            DialogUtils.redPacketDialog = null;
            L.i(TAG, "show cached dialog finish:", System.currentTimeMillis() - MyApp.time);
        }
        // A pending jump is opened once with the application context and then cleared.
        if (MyApp.jumpMsg != null) {
            L.i(TAG, "destroy view with jump message");
            AppUtil.openActivity(MyApp.mContext, MyApp.jumpMsg.openVal, MyApp.jumpMsg.openExt);
            MyApp.jumpMsg = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyApp.isSplash = false;
        HomePopup.getInstance().showAtHall();
    }

    private void showAd(ViewGroup view) {
        // On first run no ad is requested and the fragment is removed at once.
        if (MyApp.isFirstRun) {
            finish();
        } else {
            L.i(TAG, "ad start time:", System.currentTimeMillis() - MyApp.time);
            // The SDK object is created lazily, so a repeated showAd reuses it.
            if (adverSDK == null)
                adverSDK = new AdverSDK(getActivity());
            // A null argument means the call came from the privacy path, so the fragment's own
            // root view hosts the ad.
            adverSDK.getPortSplashAd(view == null ? (ViewGroup) getView() : view, new AdListener());
        }
    }

    private void finish() {
        // With no activity the fragment is already detached and nothing is removed.
        if(getActivity()!=null) {
            // commitAllowingStateLoss lets the removal go through even if an ad callback arrives
            // after the activity saved its state, where a plain commit would throw
            // IllegalStateException.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            L.i(TAG, "finish:", System.currentTimeMillis() - MyApp.time);
        }
    }

    /**
     * The ad showing, being clicked, being dismissed and failing all end the splash the same way;
     * only ticks are just logged.
     */
    private class AdListener implements SplashADListener {
        @Override
        public void onADDismissed() {
            L.i(TAG, "ad dismiss time:", System.currentTimeMillis() - MyApp.time);
            finish();
        }

        @Override
        public void onNoAD(ADError error) {
            L.i(TAG, "no ad time:", System.currentTimeMillis() - MyApp.time);
            L.d(TAG, "no splash ad:" + error.getMessage());
            finish();
        }

        @Override
        public void onADPresent() {
            L.i(TAG, "ad show time:", System.currentTimeMillis() - MyApp.time);
            finish();
        }

        @Override
        public void onADClicked() {
            L.i(TAG, "onADClicked");
            finish();
        }

        @Override
        public void onADTick(long l) {
            Log.i(TAG, "onADTick");
        }
    }

    private void showPrivcyTip() {
        L.i(TAG,"show advertisement step 1");
        // The preference defaults to false, so the dialog appears until its confirm callback
        // stores true; after that the ad is requested directly.
        if (!PrefUtils.getIsShowPrivacyPolicyDialog(MyApp.mContext, false)) {
            DialogUtils.showPrivacyPolicyDialog(getContext(), () -> {
                PrefUtils.setIsShowPrivacyPolicyDialog(MyApp.mContext, true);
                showAd(null);
            });
        } else {
            showAd(null);
        }
    }

}
