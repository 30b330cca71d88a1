/*
 * A dialog that shows a download URL and lets the user cancel or start the download. The URL is
 * fixed by the constructor. onCreate inflates dialog_webview_download, then wires the text and
 * buttons in initViews, then adjusts the window. The views exist only after setContentView, so
 * initViews must follow it.
 */
package com.dalsalia.protostar.common.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.AppUtil;

public class WebViewDownloadDialog extends Dialog {

    private String mDownloadUrl;
    private TextView tv_url;
    private Button btn_cancel,btn_ok;

    public WebViewDownloadDialog(@NonNull Context context,String url) {
        super(context, R.style.MyAnimDialogwithbc);
        mDownloadUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview_download);
        initViews();
        setDialogwh();
    }

    private void initViews() {
        tv_url = findViewById(R.id.tv_url);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);
        tv_url.setText(mDownloadUrl);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // OK passes the constructor's URL to AppUtil.download and then dismisses; cancel only
        // dismisses, so nothing is downloaded.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.download(mDownloadUrl);
                dismiss();
            }
        });
    }

    private void setDialogwh() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        getWindow().setAttributes(lp);
        dialogWindow.setAttributes(lp);
    }
}
