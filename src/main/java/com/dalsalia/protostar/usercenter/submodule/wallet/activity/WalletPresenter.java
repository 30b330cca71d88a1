/*
 * Issues the wallet screen's network requests and passes successful results to the attached
 * WalletContract.View. Six methods follow one pattern: call the default Retrofit service, apply a
 * scheduler transformer, record the disposable with addSubscription, forward onNext to the view
 * only while one is attached, and ignore ApiException. Five of those first build a map holding
 * appId and the current userId. getNoticeFriend and getScrollWithdrawal instead build OkGo GET
 * requests and return Observables for the caller to subscribe to. getMyAndSettingFeedADOpenState
 * returns its Disposable to the caller rather than registering it.
 */
package com.dalsalia.protostar.usercenter.submodule.wallet.activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.dalsalia.protostar.appapi.AppApi;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.RedPackBean;
import com.dalsalia.protostar.bean.RedPackLineBean;
import com.dalsalia.protostar.bean.ShareCfgBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserRedPackChangeBean;
import com.dalsalia.protostar.bean.WalletCopyLinksBean;
import com.dalsalia.protostar.bean.WalletCopyTextBean;
import com.dalsalia.protostar.bean.feedadstate.MyAndSettingFeedADOpenState;
import com.dalsalia.protostar.helper.RxResultHelper;
import com.dalsalia.protostar.helper.StringConverter;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.HttpMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletPresenter extends BasePresenter<WalletContract.View> implements WalletContract.Presenter {

    @Override
    public void getRedPackNum() {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", GameConfig.appId);
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        // userId goes out as a string, for example 42 becomes "42", and as an empty string when no
        // user info is cached, so the request is still sent.
        params.put("userId", userInfoData != null ? userInfoData.userId + "" : "");

        RetrofitManager.getInstance().getDefautService()
                .getRedPackNum(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<RedPackBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable with BasePresenter through addSubscription
                        // ties this request to the presenter's subscription set.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RedPackBean.DataBean bean) {
                        // The view can be detached before the response arrives, so results are
                        // only delivered while getView() is non-null.
                        if (getView() != null) {
                            getView().getRedPackNumSuccess(bean);
                        }
                    }

                    // A failed request produces no view callback, so the screen keeps whatever it
                    // showed before.
                    @Override
                    protected void onError(ApiException ex) {

                    }
                });

    }

    @Override
    public void getRedPackLine() {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", GameConfig.appId);
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        params.put("userId", userInfoData != null ? userInfoData.userId + "" : "");

        RetrofitManager.getInstance().getDefautService()
                .getRedPackLine(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<List<RedPackLineBean.DataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(List<RedPackLineBean.DataBean> bean) {
                        if (getView() != null) {
                            getView().getRedPackLineSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    @Override
    public void userRedPackChange(int offset, final boolean isLoadMore) {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", GameConfig.appId);
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        params.put("userId", userInfoData != null ? userInfoData.userId + "" : "");
        params.put("limit", 10);
        params.put("offset", offset);

        RetrofitManager.getInstance().getDefautService()
                .userRedPackChange(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<List<UserRedPackChangeBean.DataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(List<UserRedPackChangeBean.DataBean> bean) {
                        if (getView() != null) {
                            getView().userRedPackChangeSuccess(bean, isLoadMore);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    @Override
    public void getShareConfig() {
        RetrofitManager.getInstance().getDefautService()
                .getShareConfig()
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<ShareCfgBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(ShareCfgBean bean) {
                        if (getView() != null) {
                            getView().getShareConfigSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    /**
     * The user is identified here by the local id and gid from DataMgr, not by
     * UserInfoDataBean.userId as in the Retrofit calls.
     */
    public Observable<String> getNoticeFriend() {
        int userLocalId = DataMgr.getInstance().getUserLocalId();
        String userGid = DataMgr.getInstance().getUserGid() + "";
        String url = AppApi.noticeFriend + "?appId=" + GameConfig.appId + "&userId=" + userLocalId;
        // The headers are derived from the finished URL including its query, so they must be built
        // after the URL is complete.
        HttpHeaders mHttpHeaders = HttpMgr.getOkgoHeader(url, GameConfig.appId, "", userGid, "", userLocalId + "");
        // REQUEST_FAILED_READ_CACHE makes OkGo fall back to a cached response when the network
        // request fails; StringConverter gives the body as a String, and
        // RxResultHelper.handleResult processes it before it reaches the subscriber.
        return OkGo.<String>get(url).headers(mHttpHeaders)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .compose(RxResultHelper.<String>handleResult());
    }

    /**
     * 获取滚动提现记录
     */
    public Observable<String> getScrollWithdrawal() {
        int userLocalId = DataMgr.getInstance().getUserLocalId();
        String userGid = DataMgr.getInstance().getUserGid() + "";
        // The format string's placeholders receive GameConfig.appid and 30 in that order; appid is
        // a separate field from the appId passed to the headers.
        String url = String.format(AppApi.scrollWithdrawal, GameConfig.appid, 30);
        HttpHeaders mHttpHeaders = HttpMgr.getOkgoHeader(url, GameConfig.appId, "", userGid + "", "", userLocalId + "");
        return OkGo.<String>get(url).headers(mHttpHeaders)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .compose(RxResultHelper.<String>handleResult());
    }


    @Override
    public void getWalletShareLink() {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", GameConfig.appId);
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        params.put("userId", userInfoData != null ? userInfoData.userId + "" : "");
        // Unlike the other parameter maps, this one also carries shareType, taken from
        // AppApi.walletShareLinkType.
        params.put("shareType", AppApi.walletShareLinkType);

        RetrofitManager.getInstance().getDefautService()
                .getWalletShareLink(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<WalletCopyLinksBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(WalletCopyLinksBean.DataBean bean) {
                        if (getView() != null) {
                            getView().getWalletShareLinkSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    @Override
    public void getWalletShareContent() {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", GameConfig.appId);
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        params.put("userId", userInfoData != null ? userInfoData.userId + "" : "");

        RetrofitManager.getInstance().getDefautService()
                .getWalletShareContent(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<WalletCopyTextBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(WalletCopyTextBean.DataBean bean) {
                        if (getView() != null) {
                            getView().getWalletShareContentSuccess(bean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    /**
     * The caller owns the returned Disposable, because it is not passed to addSubscription; errors
     * are only printed.
     */
    public Disposable getMyAndSettingFeedADOpenState() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "MyAndSettingFeedADOpenState");

        return RetrofitManager.getInstance().getDefautService()
                .getKv(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(bean -> {
                    // When the response or its val is null the view is not called and keeps its
                    // current feed-ad state.
                    if (bean != null && bean.val != null) {
                        // val holds a JSON string that GjsonUtil parses into
                        // MyAndSettingFeedADOpenState, and only its wallet flag is sent to the
                        // view.
                        MyAndSettingFeedADOpenState myAndSettingFeedADOpenState =
                                GjsonUtil.fromJson(bean.val, MyAndSettingFeedADOpenState.class);
                        getView().setFeedADOpenState(myAndSettingFeedADOpenState.getMyAndSettingFeedADOpenState().getMyWalletFeedADState());
                    }
                }, Throwable::printStackTrace);


    }
}
