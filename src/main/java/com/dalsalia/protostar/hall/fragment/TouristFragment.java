/*
 * Guest hall fragment backed by a plain BasePresenter that sends no requests. That is why every
 * BaseView callback here is left empty. The only behaviour is in setViewClickListener, which wires
 * a play button and a login button.
 */
package com.dalsalia.protostar.hall.fragment;

import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.base.view.BaseFragment;
import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.NoFastClickUtils;

/**
 * The hall a guest sees in place of the main hall (HomeActivity swaps them): the guest can start
 * the game or log in to get the full hall.
 */
@CreatPresenter(BasePresenter.class)
public class TouristFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements BaseView {

    @Override
    public int setLayoutResouceId() {
        return R.layout.fragment_tourist;
    }

    @Override
    public void initView() {
    }

    @Override
    public void setViewClickListener() {
        getViewID(R.id.btn_tourist_play).setOnClickListener(v -> {
            // validClick filters rapid repeat taps, so the game is not opened twice.
            if (NoFastClickUtils.validClick()) {
                AppUtil.openMainGame(getActivity());
            }
        });
        // Unlike play, the login button has no fast-click guard.
        getViewID(R.id.btn_tourist_login).setOnClickListener((View v) -> AppUtil.getLoginType(getActivity(), "1", false));
    }

    /**
     * There is no progress dialog to show, since this fragment starts no requests.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {
    }

    @Override
    public void onRequestFail(int requestCode) {
    }
}
