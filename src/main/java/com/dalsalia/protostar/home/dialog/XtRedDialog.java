/*
 * Shows a red-packet popup from popup_redbag_share and logs a show event when it is created. The
 * close icon dismisses it. The open button calls the listener registered through
 * setOnOpenRedListener and then logs a click. The handler does not check the listener for null, so
 * the listener must be set before the open button can be tapped.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;

public class XtRedDialog extends Dialog {
    private final Context context;
    private Button redbag_one_open;
    private ImageView popup_oneclose;
    private onOpenRedListener onOpenRedListener;




    public XtRedDialog(@NonNull Context context) {
        super(context, R.style.MyAnimScale);
        this.context=context;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_redbag_share);
        popup_oneclose = findViewById(R.id.popup_close);
        redbag_one_open = findViewById(R.id.redbag_one_open);
        setDialogwh();
        popup_oneclose .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        redbag_one_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so closing it after opening is up to the
                // listener.
                onOpenRedListener.ononClick();
                AppUtil.dataLog("SBW7XCDFXT","3ZFBI4FFMZ","L60KTTT0JI",false);
            }
        });
        // Logged on each onCreate, which runs when the dialog is first shown.
        AppUtil.dataLog(AppDataLogCode.SBW7XCDFXT_3ZFBI4FFMZ_WTMHB9A845);
    }
    private void setDialogwh() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes=window.getAttributes();
        getWindow().setAttributes(attributes);
        //设置生效
        window.setAttributes(attributes);
    }
    public void setOnOpenRedListener(XtRedDialog.onOpenRedListener onOpenRedListener){
        this.onOpenRedListener = onOpenRedListener;
    }
    public interface onOpenRedListener{
        void ononClick();
    }
}
