/*
 * Ties one notice type to NoticeStore for as long as a view is attached. Attaching registers on
 * EventBus and loads; detaching unregisters before the base detach. The tab receives its list only
 * as an EventBus event tagged with this presenter's type, never through the view interface, so a
 * receiver has to filter by type. A read event is stored only by the presenter whose type matches
 * the notice.
 */
package com.dalsalia.protostar.usercenter.submodule.messagecenter.fragment;

import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.eventbusbean.MsgRedDotCountEvent;
import com.dalsalia.protostar.bean.eventbusbean.NoticeListDataChangedEvent;
import com.dalsalia.protostar.bean.eventbusbean.NoticeRedDotCountChangedEvent;
import com.dalsalia.protostar.bean.eventbusbean.RefreshNoticeListEvent;
import com.dalsalia.protostar.bean.objectboxbean.NoticeBean;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of a message center tab showing the notices of one type. While attached it loads them
 * (again on each RefreshNoticeListEvent) and hands them to its tab as NoticeListDataChangedEvent,
 * with the cached ones when the server fails; read marks of its type are stored, and every change
 * posts the unread count (MsgRedDotCountEvent).
 */
public abstract class NoticeTabPresenter<V extends BaseView> extends BasePresenter<V> {
    /**
     * The notice type this presenter loads and marks read: 1 and 2 in the two subclasses.
     */
    private final int mType;

    protected NoticeTabPresenter(int type) {
        mType = type;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // Guards against registering twice if attachView runs again without a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadNotices();
    }

    @Override
    public void detachView() {
        // Unregistering first stops refresh and read events from reaching a presenter that has no
        // view.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public void loadNotices() {
        NoticeStore.fetch(mType).subscribe(new ExceptionObserver<List<NoticeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(List<NoticeBean> list) {
                EventBus.getDefault().post(new NoticeListDataChangedEvent(mType, list));
                EventBus.getDefault().post(new MsgRedDotCountEvent(NoticeStore.unreadCount()));
            }

            @Override
            protected void onError(ApiException e) {
                // On failure the tab still gets a list, the stored notices of this type, which may
                // be empty. No unread count is posted on this path.
                showError("getMsg", e);
                EventBus.getDefault().post(new NoticeListDataChangedEvent(mType, NoticeStore.local(mType)));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNoticeList(RefreshNoticeListEvent event) {
        loadNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeRead(NoticeRedDotCountChangedEvent event) {
        // The type check leaves notices of other types to their own presenter; a null bean is
        // ignored.
        if (event.mNoticeBean != null && event.mNoticeBean.type == mType) {
            NoticeStore.markRead(event.mNoticeBean);
            EventBus.getDefault().post(new MsgRedDotCountEvent(NoticeStore.unreadCount()));
        }
    }
}
