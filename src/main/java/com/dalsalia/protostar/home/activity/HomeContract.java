/*
 * Pairs the home screen (View) with the object that issues its requests (Presenter): the screen
 * calls a Presenter method and later receives the result on a View method. Nearly every request
 * has only a success callback. loginForProtostar and openXtRedPack alone also have failure
 * callbacks, loginForProtostarFail and openXtRedPackFaile. Most callbacks carry a data bean, and
 * each kv config callback carries a KvBean.DataBean.
 */
package com.dalsalia.protostar.home.activity;

import android.content.Context;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.XtRedPackBean;

/**
 * Home screen: the session (guest and platform login, user info), the hall's configs and the
 * home dialogs' data. Each Presenter request answers through the View callback of the same name.
 */
public interface HomeContract {

    /**
     * Implemented by the home screen. Most methods deliver the result of one request, while
     * loginInit instead asks the screen to log in again.
     */
    interface View extends BaseView {
        /** Runs the login of the stored user again (guest login when none is stored). */
        void loginInit();

        void guestSuccess(UserInfoResultBean data);

        void loginForProtostarSuccess(ProtostarLoginDataBean loginData);

        void loginForProtostarFail();

        void getProtostarUserInfoSuccess(BaseUserInfoDataBean data);

        void getProtostarRedPacketSuccess(GetRedPacketDataBean data);

        /**
         * finishGuideSuccess, getApplocksSuccess, startGameSuccess, remindEnsureSuccess and
         * getShareSignRequestSuccess take no data, so they only report that the request went
         * through.
         */
        void finishGuideSuccess();

        void getApplocksSuccess();

        /** data is the game's end JSON as the game host left it. */
        void gameEndSuccess(String data);

        void startGameSuccess();

        void visitorGameSuccessSuccess(GuestGameDataBean data);

        void remindEnsureSuccess();

        void openXtRedPackSuccess(XtRedPackBean.DataBean data);

        void openXtRedPackFaile();

        /**
         * getShareCount, shareSuccessReward and adSuccessReward all report through the same
         * OnlyCountBean.DataBean type.
         */
        void getShareCountSuccess(OnlyCountBean.DataBean data);

        void shareSuccessRewardSuccess(OnlyCountBean.DataBean data);

        void adSuccessRewardSuccess(OnlyCountBean.DataBean data);

        void getShareSignSuccess(ShareSignResultBean data);

        void getShareSignRequestSuccess();

        void requestPopupLastdayrewardSuccess(PopupLastDayRewardBean.DataBean data);

        void getEarningsSituationSuccess(GetEarningsSituation.DataBean data);

        void getRecommendPrenticeSuccess(GetRecommendPrentice.DataBean data);

        // kv configs: data.val holds the JSON stored under the key
        void getKvPopupsettingSuccess(KvBean.DataBean data);

        /**
         * getDialogPriorityCfgSuccess has no request of the same name in Presenter.
         */
        void getDialogPriorityCfgSuccess(KvBean.DataBean data);

        void getRewardDialogConfigSuccess(KvBean.DataBean data);

        void getNativeBtnMapSuccess(KvBean.DataBean data);

        void getNoShowShareBtnIdSuccess(KvBean.DataBean data);

        void getFriendsHelpSigninSuccess(KvBean.DataBean data);

        void getCalendarRemindCfgSuccess(KvBean.DataBean data);

        void getMasterSubChannelCfgSuccess(KvBean.DataBean data);

        void getCustomerServiceConfigSuccess(KvBean.DataBean data);
    }

    /**
     * Implemented by the home presenter. uploadDeviceAndUserInfo, requestPlayMethods,
     * getLoginConfig and getMiniProgramConfig have no callback of their own in View, so they
     * report nothing through this contract.
     */
    interface Presenter {
        /**
         * guestLogin answers on guestSuccess with the guest's UserInfoResultBean.
         */
        void guestLogin(Context context);

        void loginForProtostar();

        void getProtostarUserInfo();

        void getProtostarRedPacket();

        void uploadDeviceAndUserInfo();

        void finishGuide();

        void getApplocks();

        /**
         * gameEnd takes the game's end JSON as a string, and its answer gameEndSuccess also
         * carries a string.
         */
        void gameEnd(String json);

        void startGame();

        /**
         * visitorGame answers on visitorGameSuccessSuccess.
         */
        void visitorGame();

        void requestPlayMethods();

        void remindEnsure(String type, int lastTime, boolean isEnsure);

        void openXtRedPack();

        void getShareCount();

        void shareSuccessReward();

        void adSuccessReward();

        void getShareSign();

        void getShareSignRequest(int day);

        void requestPopupLastdayreward();

        void getEarningsSituation();

        void getRecommendPrentice();

        void getLoginConfig();

        void getMiniProgramConfig(Context context);

        void getKvPopupsetting();

        void getRewardDialogConfig();

        void getNativeBtnMap();

        void getNoShowShareBtnId();

        void getFriendsHelpSignin();

        void getCalendarRemindCfg();

        void getMasterSubChannelCfg();

        void getCustomerServiceConfig();
    }
}
