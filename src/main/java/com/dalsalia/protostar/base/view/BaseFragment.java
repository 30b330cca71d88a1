/*
 * Ties a presenter to the fragment's lifecycle. onCreate asks PresenterFactory for a presenter
 * based on the concrete subclass and attaches this fragment to it as its view. onDestroy detaches
 * it again. In between, onCreateView inflates the layout into mRootView, and onViewCreated runs
 * the subclass hooks against that root.
 */
package com.dalsalia.protostar.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsalia.protostar.base.factory.PresenterFactory;
import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * Base of the MVP tabs: makes and attaches the presenter named by CreatPresenter, inflates
 * setLayoutResouceId() and runs initView, setViewClickListener and initData once the view exists.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected View mRootView;
    private P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by getClass(), so the subclass decides which presenter is built; a null result
        // leaves getPresenter returning null for the fragment's whole life.
        mPresenter = PresenterFactory.createPresenter(getClass());
        if (mPresenter != null) {
            // The unchecked cast only holds when the subclass itself implements V.
            mPresenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first, then listeners set, then data loaded, so initData can rely on
        // both.
        initView();
        setViewClickListener();
        initData();
    }

    @Override
    public void onDestroy() {
        // Skipped when no presenter was created in onCreate.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public abstract int setLayoutResouceId();

    public void initView() {
    }

    public void setViewClickListener() {
    }

    public void initData() {
    }

    /** The tab bar selected this page. */
    public void onShow() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewID(int id) {
        // Returns null before onCreateView has run; T is inferred from the caller, so a wrong type
        // surfaces as a ClassCastException where the result is assigned.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }
}
