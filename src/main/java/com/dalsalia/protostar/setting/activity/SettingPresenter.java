/*
 * Loads settings values from the server's key-value endpoint and passes them to the settings view.
 * Each request sends a single key parameter and switches threads through
 * TransformUtils.dataSchedulers. getSettingConfig reports errors through showError and registers
 * its subscription with the presenter. The feed ad state request instead returns its Disposable to
 * the caller and only prints errors.
 */
package com.dalsalia.protostar.setting.activity;

import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.feedadstate.MyAndSettingFeedADOpenState;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.GjsonUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {
    @Override
    public void getSettingConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "settingConfig");
        RetrofitManager.getInstance().getDefautService().getKv(params)
                .compose(TransformUtils.<KvBean.DataBean>dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("settingConfig", ex);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is registered through addSubscription, unlike
                        // getMyAndSettingFeedADOpenState, which leaves disposal to its caller.
                        addSubscription(disposable);
                    }

                    @Override
                    public void onNext(KvBean.DataBean result) {
                        getView().getSettingConfigSuccess(result);
                    }
                });
    }

    /**
     * Returns the Disposable instead of calling addSubscription, so the caller is the one that
     * must cancel it.
     */
    public Disposable getMyAndSettingFeedADOpenState() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "MyAndSettingFeedADOpenState");
        return RetrofitManager.getInstance().getDefautService().getKv(params)
                .compose(TransformUtils.<KvBean.DataBean>dataSchedulers())
                .subscribe(resultBean -> {
                    // A null result or a null val is ignored; otherwise val holds a JSON string
                    // parsed into MyAndSettingFeedADOpenState, and only its nested
                    // settingFeedADState integer reaches the view.
                    if (resultBean != null && resultBean.val != null) {
                        MyAndSettingFeedADOpenState myAndSettingFeedADOpenState = GjsonUtil.fromJson(resultBean.val, MyAndSettingFeedADOpenState.class);
                        getView().setFeedADOpenState(myAndSettingFeedADOpenState.getMyAndSettingFeedADOpenState().getSettingFeedADState());
                    }
                }, Throwable::printStackTrace);
    }

}
