/*
 * First screen of identity card binding: it collects a name and an ID number, submits them, and on
 * success queries the bind status for the stored phone number before opening
 * NextBindIdCardActivity. onClick sends request 1 through the presenter. onRequestSuccess handles
 * reply 1 by saving the returned bizNo as sign, filling the shared intent and sending request 2.
 * Reply 2 adds the bind status and download url to that intent and starts it. paramsMap and intent
 * are reused across both requests, so their contents carry from one step to the next.
 */
package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.appbean.BindIdCardBean;
import com.dalsalia.protostar.bean.appbean.IsBindBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.AppUtile;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Cation:绑定身份证
 */
@CreatPresenter(BindIdCardPresenter.class)
public class BindIdCardActivity extends BaseActivity<BindIdCardView, BindIdCardPresenter> implements BindIdCardView, View.OnClickListener {

    private RelativeLayout baseTitle_backleftre;
    private TextView baseTitle_titleText;
    private int bindType = 0;

    private EditText bind_name, bind_idcard;

    private String username, userIdCard;

    private Button bind_button;
    /**
     * Cleared and refilled before each request: first idcard and name, then only tel.
     */
    private Map<String, String> paramsMap;
    /**
     * Created once in initView and reused, so extras from an earlier attempt stay until the next
     * attempt overwrites them.
     */
    private Intent intent;
    private String sign;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bind_id_card;
    }

    @Override
    public void initView() {
        baseTitle_backleftre = (RelativeLayout) getViewID(R.id.baseTitle_backleftre);
        baseTitle_titleText = (TextView) getViewID(R.id.baseTitle_titleText);
        bind_button = (Button) getViewID(R.id.bind_button);

        bind_idcard = (EditText) getViewID(R.id.bind_idcard);
        bind_name = (EditText) getViewID(R.id.bind_name);
        paramsMap = new HashMap<>();
        intent = new Intent(BindIdCardActivity.this, NextBindIdCardActivity.class);
    }

    @Override
    public void initData() {
        baseTitle_titleText.setVisibility(View.GONE);
    }

    @Override
    public void setViewClickListener() {
        baseTitle_backleftre.setOnClickListener(this);
        bind_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseTitle_backleftre:
                finish();
                break;
            case R.id.bind_button:
                // validClick throttles repeated taps; the dataLog call below runs on every tap,
                // throttled ones included.
                if (NoFastClickUtils.validClick()) {
                    paramsMap.clear();
                    // Both fields must pass AppUtile.isEditText, or a toast asks for input and no
                    // request is sent; the stored values are trimmed.
                    if (AppUtile.isEditText(bind_name) && AppUtile.isEditText(bind_idcard)) {
                        username = bind_name.getText().toString().trim();
                        userIdCard = bind_idcard.getText().toString().trim();
                        paramsMap.put("idcard", userIdCard);
                        paramsMap.put("name", username);
                        getPresenter().postBindIdCard(paramsMap);
                    } else {
                        ToastUtils.showToast(MyApp.mContext, R.string.edit_must_not_null);
                    }

                }
                AppUtil.dataLog("SBW7XCDFXT FVD0RDPU7G 0QKHWRABQT");
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, RBResponse response) {

        switch (requestCode) {
            case 1:
                BindIdCardBean bindIdCardBean = (BindIdCardBean) response;
                if (bindIdCardBean != null) {
                    // Code 0 is success and 10071 maps to the idcard_error toast; any other code
                    // is ignored.
                    if (bindIdCardBean.getCode() == 0) {
                        try {
                            // If getData() returns null, this line throws before request 2 is
                            // sent, and the catch turns that into the idcard_disable toast.
                            sign = bindIdCardBean.getData().getBizNo();
                            paramsMap.clear();
                            // paramsMap is reused for the status query and now carries only tel,
                            // read from PrefUtils with an empty string as the default.
                            paramsMap.put("tel", PrefUtils.getIphoneNum(this, ""));
                            getPresenter().postQueryIsBind(paramsMap);
                            // These extras are filled after request 2 is sent; the intent is
                            // started only from the reply to that request.
                            intent.putExtra("openurl", bindIdCardBean.getData().getShortUrl());
                            intent.putExtra("name", username);
                            intent.putExtra("iphoneNum", PrefUtils.getIphoneNum(this, ""));
                            intent.putExtra("sign", sign);
                        } catch (NullPointerException e) {
                            ToastUtils.showToast(MyApp.mContext, R.string.idcard_disable);
                        }

                    } else if (bindIdCardBean.getCode() == 10071) {
                        ToastUtils.showToast(MyApp.mContext, R.string.idcard_error);
                    }
                }
                break;
            case 2:
                IsBindBean isBindBean = (IsBindBean) response;
                if (isBindBean != null) {
                    if (isBindBean.getCode() == 0) {
                        bindType = 1;
                        // A true status becomes isbind 1, which makes the next screen show only
                        // its main button.
                        if (isBindBean.getData().isStatus()) {
                            intent.putExtra("isbind", 1);
                        } else {
                            intent.putExtra("isbind", 0);
                        }
                        intent.putExtra("durl", isBindBean.getData().getUrl());
                        startActivity(intent);
                    } else {
                        // Shows the server's message text; the next screen is not opened.
                        ToastUtils.showToast(MyApp.mContext, isBindBean.getMsg());
                    }
                }
                break;
        }
    }

    /**
     * Failed or unparsable replies are dropped without any message.
     */
    @Override
    public void onRequestFail(int requestCode) {
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }


}
