/*
 * A non-cancelable dialog that shows a recommended prentice's avatar and name, and hands off to a
 * PrenticeTributeDialog. Both of its controls, the ll_btn button and the iv_close icon, log an
 * event, open that tribute dialog with the same url and reward, then dismiss this one. The tribute
 * dialog therefore follows whichever control the user taps.
 */
package com.dalsalia.protostar.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.dialog.PriorityDialog;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.imageutil.GlideLoader;

public class RecommendPrenticeDialog extends PriorityDialog {

    private Context mContext;
    private String mUrl;
    private String mName;
    /**
     * Not shown in this dialog; it is only passed on to PrenticeTributeDialog.
     */
    private int mTributeReward;
    private ImageView iv_head;
    private TextView tv_name;


    public RecommendPrenticeDialog(@NonNull Context context, String url, String name, int tributeReward) {
        super(context, R.style.MyAnimDialogwithbc, 3);
        mContext = context;
        mUrl = url;
        mName = name;
        mTributeReward = tributeReward;
        // Back key and outside touches cannot close the dialog, so the user must tap one of the
        // two controls, and both lead to the tribute dialog.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_prentice);
        // Views must be looked up before initData binds the avatar and name to them.
        initViews();
        initData();
    }

    private void initViews() {
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
    }

    private void initData() {
        // A null or empty url is turned into "" before loading, with default_avatar supplied as
        // the fallback drawable.
        GlideLoader.getInstance().loadRemoteCircleByDefault(TextUtils.isEmpty(mUrl)?"":mUrl,iv_head,R.drawable.default_avatar);
        tv_name.setText(mName);
        findViewById(R.id.ll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ NI4DH19B4M");
                // Built from the context passed to the constructor and shown before this dialog is
                // dismissed.
                new PrenticeTributeDialog(mContext, mUrl, mTributeReward).show();
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.dataLog("3HB96RTO6P YKJXQA52VQ RGR715SBP6");
                // Same hand-off as ll_btn; only the logged event string differs.
                new PrenticeTributeDialog(mContext, mUrl, mTributeReward).show();
                dismiss();
            }
        });
    }

}
