/*
 * Second identity card binding screen, fed by extras from BindIdCardActivity. initData picks one
 * of two layouts from isbind. The buttons open durl or openurl in a browser and record in bindType
 * that a link was opened. When the user comes back, onRestart asks the presenter for the bind
 * result using sign and name. A confirmed bind stores the state in preferences and closes both
 * binding screens.
 */
package com.dalsalia.protostar.setting.submodule.bindidcard.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.IsBindIdCardBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.AppManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.AppUtile;
import com.dalsalia.protostar.util.ImageManagerUtils;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ResourceUtils;
import com.dalsalia.protostar.util.ToastUtils;

@CreatPresenter(NextBindIdCardPresenter.class)
public class NextBindIdCardActivity extends BaseActivity<NextBindIdCardView, NextBindIdCardPresenter> implements NextBindIdCardView, View.OnClickListener {


    private RelativeLayout baseTitle_backleftre;
    private TextView baseTitle_titleText;
    /**
     * Stays 0 until a button opens a link; onRestart checks the bind status only once it is
     * non-zero, and 1 and 2 are treated alike here.
     */
    private int bindType = 0;
    private Button nextbind_button, nextbind_dbutton;
    private ImageView nextbind_im;
    private TextView nextbind_message;

    /**
     * 1 when the previous screen's query reported the card as already bound, otherwise 0, which is
     * also the default when the extra is absent.
     */
    private int isbind;
    private String durl, openurl;
    private String name;
    private String iphoneNum;
    private String sign;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_next_bind_id_card;
    }

    @Override
    public void initView() {
        baseTitle_backleftre = (RelativeLayout) getViewID(R.id.baseTitle_backleftre);
        baseTitle_titleText = (TextView) getViewID(R.id.baseTitle_titleText);
        nextbind_button = (Button) getViewID(R.id.nextbind_button);
        nextbind_dbutton = (Button) getViewID(R.id.nextbind_dbutton);
        nextbind_im = (ImageView) getViewID(R.id.nextbind_im);
        nextbind_message = (TextView) getViewID(R.id.nextbind_message);
        Intent intent = getIntent();
        isbind = intent.getIntExtra("isbind", 0);
        durl = intent.getStringExtra("durl");
        openurl = intent.getStringExtra("openurl");
        name = intent.getStringExtra("name");
        iphoneNum = intent.getStringExtra("iphoneNum");
        sign = intent.getStringExtra("sign");
    }

    @Override
    public void initData() {
        baseTitle_titleText.setVisibility(View.GONE);
        // Bound case: only the main button shows, and the message includes name and phone passed
        // through hideName and hidePhone; otherwise the second button is shown too and the message
        // uses the name alone.
        if (isbind == 1) {
            nextbind_dbutton.setVisibility(View.GONE);
            nextbind_button.setText(R.string.download_redpack);
            ImageManagerUtils.loadResImage(this, R.drawable.nd, nextbind_im);
            nextbind_message.setText(String.format(ResourceUtils.getString(R.string.download_redpack_des), AppUtile.hideName(name), AppUtile.hidePhone(iphoneNum)));
        } else {
            nextbind_dbutton.setVisibility(View.VISIBLE);
            nextbind_button.setText(R.string.alipay_verify);
            ImageManagerUtils.loadResImage(this, R.drawable.isd, nextbind_im);
            nextbind_message.setText(String.format(ResourceUtils.getString(R.string.alipay_verify_des), AppUtile.hideName(name)));
        }
    }

    @Override
    public void setViewClickListener() {
        nextbind_button.setOnClickListener(this);
        nextbind_dbutton.setOnClickListener(this);
        baseTitle_backleftre.setOnClickListener(this);
    }

    /**
     * Tries three ways in order, each only if the one before threw: the com.android.browser
     * activity by explicit class name, then any activity accepting a browsable ACTION_VIEW
     * text/html intent, then a toast and copying url to the clipboard.
     */
    public void openByBrowser(String url) {

        boolean sucess = true;

        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK is set only on this first intent; the fallback intent is started without
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            sucess = false;
            e.printStackTrace();
        }

        if (!sucess) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri, "text/html");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
                sucess = true;
            } catch (Exception e) {
                sucess = false;
                e.printStackTrace();
            }
        }

        if (!sucess) {
            try {
                // The toast comes before the copy, so it is shown even if the clipboard call then
                // throws.
                ToastUtils.showToast(MyApp.mContext, R.string.url_copyed);
                ClipboardManager cm = (ClipboardManager) this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", url);
                cm.setPrimaryClip(clip);//复制
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseTitle_backleftre:
                finish();
                break;
            case R.id.nextbind_button:
                if (NoFastClickUtils.validClick()) {
                    // Opens durl when the card is already bound and openurl otherwise; bindType is
                    // set even when every browser attempt fell through to the clipboard.
                    if (isbind == 1) {
                        openByBrowser(durl);
                    } else {
                        openByBrowser(openurl);
                    }
                    bindType = 1;
                }
                AppUtil.dataLog("SBW7XCDFXT FVD0RDPU7G 6HLXD4ZMIR");
                break;
            case R.id.nextbind_dbutton:
                // This button is visible only when isbind is not 1, and it always opens durl.
                if (NoFastClickUtils.validClick()) {
                    openByBrowser(durl);
                    bindType = 2;
                }
                AppUtil.dataLog("SBW7XCDFXT FVD0RDPU7G 9AD8RYBXBE");
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, RBResponse result) {
        if (requestCode == 13) {
            IsBindIdCardBean queryUtilBean = (IsBindIdCardBean) result;
            if (queryUtilBean != null) {
                // This reply uses errCode and errDesc, unlike the code and msg of the previous
                // screen's beans; status 1 means bound, and any other status asks the user to
                // retry.
                if (queryUtilBean.getErrCode() == 0) {
                    if (queryUtilBean.getData().getStatus() == 1) {
                        ToastUtils.showToast(MyApp.mContext, R.string.setting_bind_success);
                        PrefUtils.setIsBindIdCard(this, true);
                        PrefUtils.setIdCardName(this, name);
                        // Also closes the first binding screen through AppManager, so the user
                        // does not land back on the form after success.
                        AppManager.getAppManager().finishActivity(BindIdCardActivity.class);
                        finish();
                    } else {
                        ToastUtils.showToast(MyApp.mContext, R.string.setting_bind_failed_and_retry);
                    }
                } else {
                    ToastUtils.showToast(MyApp.mContext, queryUtilBean.getErrDesc());
                }
            }
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on each return to the foreground after a link was opened, such as coming back from
        // the browser, so the status is checked again on every return until a bind succeeds.
        if (bindType != 0) {
            getPresenter().getIsBind(sign, name);
        }
    }
}
