package com.dalsalia.protostar.base.presenter;

import android.util.Log;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter of an MVP pair. The screen calls {@link #attachView} when it is created and
 * {@link #detachView} when it is destroyed; detaching drops the view and disposes every
 * subscription added through {@link #addSubscription}. getView() is null while detached.
 */
public class BasePresenter<V extends BaseView> {
    private static final Gson GSON = new Gson();

    private V mView;
    private CompositeDisposable mDisposables;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /** Keeps the subscription until the view detaches. */
    public void addSubscription(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }

    /** Parses a server reply into the class; null when the text is not valid for it. */
    public RBResponse getJson(String json, Class<? extends RBResponse> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.w(getClass().getSimpleName(), "getJson: " + e);
            return null;
        }
    }

    /** Logs a failed request named tag. */
    public void showError(String tag, ApiException e) {
        Log.e(getClass().getSimpleName(), tag + " failed: " + (e == null ? "" : e.getCode() + " " + e.getDisplayMessage()));
    }

    /** The answer of a request, handed with the attached view. */
    protected interface OnData<V, T> {
        void on(V view, T data);
    }

    /** The error of a request, handed with the attached view. */
    protected interface OnFail<V> {
        void on(V view, ApiException e);
    }

    /**
     * Subscribes call until the view detaches; onData gets the answer and onFail (may be null) the
     * error, each only while the view is attached. Errors are logged under tag.
     */
    protected <T> void request(Observable<T> call, final String tag, final OnData<V, T> onData, final OnFail<V> onFail) {
        call.subscribe(new ExceptionObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(T data) {
                if (getView() != null) {
                    onData.on(getView(), data);
                }
            }

            @Override
            protected void onError(ApiException e) {
                showError(tag, e);
                if (onFail != null && getView() != null) {
                    onFail.on(getView(), e);
                }
            }
        });
    }
}
