package com.dalsalia.protostar.base.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.dalsalia.protostar.base.factory.PresenterFactory;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.util.DialogUtils;

/**
 * Base of the MVP screens: makes the presenter named by the screen's CreatPresenter, attaches it,
 * and runs the hooks in order: init (before the content view), initView, setViewClickListener,
 * initData. The presenter is detached on destroy, which disposes its subscriptions.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {
    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = PresenterFactory.createPresenter(getClass());
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        init();
        if (enableStatusBar()) {
            setStatusBarTransparent();
        }
        setContentView(provideContentViewId());
        initView();
        setViewClickListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected abstract int provideContentViewId();

    /** Runs before the content view is set. */
    public void init() {
    }

    public void initView() {
    }

    public void setViewClickListener() {
    }

    public void initData() {
    }

    /** Whether the content reaches under a transparent status bar. */
    protected boolean enableStatusBar() {
        return false;
    }

    /** Whether the screen may be left by the back gesture. */
    protected boolean enableSwipeBack() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewID(int id) {
        return (T) findViewById(id);
    }

    /** Shows the reward a push brought, after delayMillis. */
    public void showPushReward(final String count, final String title, final String itemType, long delayMillis) {
        getWindow().getDecorView().postDelayed(() -> {
            if (!isFinishing() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                DialogUtils.showVideoRewardDialog(this, itemType, title + count, null);
            }
        }, delayMillis);
    }

    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
