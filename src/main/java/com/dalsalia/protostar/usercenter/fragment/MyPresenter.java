/*
 * Sends the two requests behind the "me" tab. The answer to the personal module request is stored
 * in CenterDataManager and then shown through the view. The answer to the notice refresh becomes
 * an unread count posted on EventBus. Each subscription is handed to addSubscription when it
 * starts, and errors go to showError tagged with the method name.
 */
package com.dalsalia.protostar.usercenter.fragment;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.PersonalCfgResultBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.eventbusbean.MsgRedDotCountEvent;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment.NoticeStore;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.UpdateversionUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;

/**
 * Requests of the "me" tab, disposed with the presenter.
 */
public class MyPresenter extends BasePresenter<MyContract.View> implements MyContract.Presenter {

    /** The "personal" modules of the hall config, kept in CenterDataManager for the 20 s refresh. */
    @Override
    public void requestPersonalCfg() {
        // user may be null before login data exists; sex then defaults to 1.
        UserInfoDataBean user = DataMgr.getInstance().getUserInfoData();
        String version = SystemUtil.getSystemVersion();
        Map<String, Object> map = new HashMap<>();
        map.put("channel", ConstString.channelName);
        map.put("clientVersion", UpdateversionUtils.getAppVersionName(MyApp.mContext));
        map.put("field", "personal");
        map.put("gameId", GameConfig.appid);
        map.put("gid", DataMgr.getInstance().getUserGid());
        map.put("userId", DataMgr.getInstance().getUserLocalId());
        map.put("sex", user == null ? 1 : user.sex);
        // Only the major part of the system version is sent, prefixed with "a": "10.0.1" becomes
        // "a10". A null version is sent as null.
        map.put("systemVersion", version == null ? null : "a" + version.split("\\.")[0]);
        // getIsGuest 0 maps to role 1; any other value maps to role 2.
        map.put("userRoleType", DataMgr.getInstance().getIsGuest() == 0 ? 1 : 2);
        Rx.domain().hallCfgUrlPersonal(map).compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<PersonalCfgResultBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PersonalCfgResultBean.DataBean data) {
                        // The raw list is stored first, and the view is given
                        // getDisplayPersonsItems rather than data.personal directly.
                        CenterDataManager.getInstance().setPersonsCfgItems(data.personal);
                        // The view may have detached while the request was in flight.
                        if (getView() != null) {
                            getView().showPersonalItems(CenterDataManager.getInstance().getDisplayPersonsItems());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        showError("requestPersonalCfg", e);
                    }
                });
    }

    @Override
    public void refreshNoticeCount() {
        // Without user info there is no signed-in user to count for, so nothing is fetched.
        if (DataMgr.getInstance().getUserInfoData() == null) {
            return;
        }
        // fetch(0) stores notices of every type. The posted count is recounted from the store
        // rather than taken from list, so it covers all stored notices of this user.
        NoticeStore.fetch(0).subscribe(new ExceptionObserver<List<NoticeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(List<NoticeBean> list) {
                EventBus.getDefault().post(new MsgRedDotCountEvent(NoticeStore.unreadCount()));
            }

            @Override
            protected void onError(ApiException e) {
                showError("refreshNoticeCount", e);
            }
        });
    }
}
