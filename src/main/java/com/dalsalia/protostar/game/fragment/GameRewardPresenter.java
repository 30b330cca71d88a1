/*
 * Builds the request parameters for the personal hall configuration from stored user data and
 * device information. It sends them through the Retrofit service and hands the returned spread
 * list to the view's resultHallCfg. The subscription is passed to addSubscription, and API errors
 * go to showError under the label requestPersonalCfg.
 */
package com.dalsalia.protostar.game.fragment;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.PersonalCfgResultBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.SystemUtil;
import com.dalsalia.protostar.util.UpdateversionUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.ConstString;

public class GameRewardPresenter extends BasePresenter<GameRewardContract.View> implements GameRewardContract.Presenter {

    @Override
    public void getHallCfg() {
        int userId = DataMgr.getInstance().getUserLocalId();
        int isGuest = DataMgr.getInstance().getIsGuest();
        String channelName = ConstString.channelName;
        String systemVersion = SystemUtil.getSystemVersion();
        // Only the major version is kept, prefixed with "a": "10.0.1" becomes "a10" and "9"
        // becomes "a9". A null version stays null and is sent that way.
        if (systemVersion != null) {
            int index = systemVersion.indexOf(".");
            if (index == -1)
                systemVersion = "a" + systemVersion;
            else {
                systemVersion = "a" + systemVersion.substring(0, index);
            }
        }
        String clientVersion = UpdateversionUtils.getAppVersionName(MyApp.mContext);
        // Defaults to 1 when no user info is loaded yet; otherwise the stored sex is sent.
        int userSex = 1;
        if (DataMgr.getInstance().getUserInfoData() == null){
            userSex = 1;
        }else {
            userSex = DataMgr.getInstance().getUserInfoData().sex;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channelName);
        map.put("clientVersion", clientVersion);
        // "spread" selects the configuration section, and the reply's spread field is what onNext
        // forwards to the view.
        map.put("field", "spread");
        map.put("gameId", GameConfig.appid);
        map.put("gid", DataMgr.getInstance().getUserGid());
        map.put("userId", userId);
        map.put("sex", userSex);
        map.put("systemVersion", systemVersion);
        // An isGuest value of 0 is sent as role 1, and any other value as role 2.
        map.put("userRoleType", isGuest == 0 ? 1 : 2);
        RetrofitManager.getInstance().getDefautService().hallCfgUrlPersonal(map)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<PersonalCfgResultBean.DataBean>() {
                    @Override
                    protected void onError(ApiException e) {
                        showError("requestPersonalCfg",e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PersonalCfgResultBean.DataBean dataBean) {
                        // spread may be null or empty; resultHallCfg ignores both cases and keeps
                        // the grid as it was.
                        getView().resultHallCfg(dataBean.spread);
                    }
                });
    }


}
