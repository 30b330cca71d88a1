/*
 * Shows a non-cancelable dialog with one friend's avatar and a "+count" amount, passing priority 3
 * to PriorityDialog. onCreate binds the views, then fills them. The bottom button shares to WeChat
 * and dismisses when WeChat is installed, otherwise shows a toast, and logs in both cases. The
 * close icon logs, dismisses and calls DialogUtils.closeDialogToH5.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.common.dialog.PriorityDialog;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.share.ShareUtil;
import com.dalsalia.sdk.AppInstalled;
import com.dalsalia.sdk.Share;

public class PrenticeTributeDialog extends PriorityDialog {

    private Context mContext;
    private String mUrl;
    private int mCount;

    private ImageView iv_head;
    private TextView tv_count;

    public PrenticeTributeDialog(@NonNull Context context, String url, int count) {
        super(context, R.style.MyAnimDialogwithbc, 3);
        mContext = context;
        mUrl = url;
        mCount = count;
        // Back presses and outside taps do not close it; only the two buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prentice_tribute);
        initViews();
        initData();
    }

    private void initViews() {
        iv_head = findViewById(R.id.iv_head);
        tv_count = findViewById(R.id.tv_count);
    }

    private void initData() {
        // A null or empty URL becomes "" so the loader never gets null; default_avatar is the
        // fallback.
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(mUrl) ? "" : mUrl, iv_head, R.drawable.default_avatar);
        // E.g. count 20 shows "+20".
        tv_count.setText("+" + mCount);

        findViewById(R.id.ll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when validClick(1500) rejects the tap, so nothing is shared or
                // logged.
                if (!NoFastClickUtils.validClick(1500)) {
                    return;
                }
                if (AppInstalled.hasWeixin()) {
                    DialogUtils.showLoading(mContext);
                    // Needs an Activity context for the cast. Toasts use the application context
                    // because dismiss() runs right after share() and the result may come later.
                    new ShareUtil("PuhrBRNO", "wz1Pu0kz", "5", (Activity) mContext).setCallback(new Share.ShareCallback() {
                        @Override
                        public void onShareResult(boolean result, Share.ShareError error, String result_code) {
                            if (result) {
                                ToastUtils.showToast(MyApp.mContext, R.string.share_success);
                            } else {
                                ToastUtils.showToast(MyApp.mContext, R.string.share_failed);
                            }
                        }
                    }).share();
                    // Does not wait for the share result, which only drives a toast.
                    dismiss();
                } else {
                    ToastUtils.showToast(MyApp.mContext, R.string.please_install_wx);
                }
                // Logged on every accepted tap, with or without WeChat installed.
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ PO4XX3SHT0");
            }
        });

        /*关闭*/
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ TBBGABAXQW");
                dismiss();
                DialogUtils.closeDialogToH5();
            }
        });
    }
}
