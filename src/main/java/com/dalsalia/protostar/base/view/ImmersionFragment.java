/*
 * Runs initImmersionBar then setImmersionTopView whenever the page becomes visible with its view
 * built. This covers three routes: first view creation, pager visibility hints and show/hide
 * transactions.
 */
package com.dalsalia.protostar.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsalia.protostar.base.presenter.BasePresenter;

/**
 * A tab that styles the status bar itself: initImmersionBar and setImmersionTopView run whenever
 * the page is shown with its view in place.
 */
public abstract class ImmersionFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment<V, P> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A visibility hint may arrive before the view exists; this catches a page already visible
        // when it is created.
        if (getUserVisibleHint() && !isHidden()) {
            immersion();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mRootView check drops hints that come before onCreateView, which onViewCreated then
        // covers.
        if (isVisibleToUser && mRootView != null) {
            immersion();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRootView != null) {
            immersion();
        }
    }

    private void immersion() {
        initImmersionBar();
        setImmersionTopView();
    }

    public void initImmersionBar() {
    }

    protected void setImmersionTopView() {
    }
}
