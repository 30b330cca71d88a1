package com.dalsalia.protostar.base.view;

import com.dalsalia.protostar.bean.appbean.RBResponse;

/**
 * What every screen of the MVP pairs offers its presenter.
 */
public interface BaseView {
    void showProgressDialog();

    void hideProgressDialog();

    /** A request tagged requestCode answered. */
    void onRequestSuccess(int requestCode, RBResponse response);

    /** A request tagged requestCode failed. */
    void onRequestFail(int requestCode);
}
