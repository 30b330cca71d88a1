/*
 * Shows one image from a ModuleCfgItem and reports, once the dialog is dismissed, whether the user
 * tapped the image or closed it. isClose and remove are set just before dismiss() so the dismiss
 * listener can choose between PopCallBack.onClick and onClose. An image load failure closes with
 * remove set to true.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

public class FirstScreenDialog extends Dialog {

    private ModuleCfgItem data;
    private static final String TAG = "FirstScreenDialog";
    private PopCallBack popCallBack;
    /**
     * Defaults to true, so any dismissal not started by onClick is reported as a close, with
     * remove false unless a failure set it.
     */
    private boolean isClose = true;
    private boolean remove = false;
    /**
     * Set when loading fails before the dialog is showing; show() then does nothing.
     */
    private boolean dismiss = false;

    public FirstScreenDialog(@NonNull Context context, ModuleCfgItem data, PopCallBack popCallBack) {
        super(context, R.style.rewardDialog);
        this.data = data;
        this.popCallBack = popCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_first_screen_dialog);
        ImageView iv = findViewById(R.id.iv_first_content);
        ImageUtil.onLoadDrawable(getContext(), data, true, iv, GlideLoader.getInstance(), new ImageUtil.CallBack() {
            @Override
            public void onFailed(ImageView view, int code) {
                L.e(TAG, "FirstScreenDialog onFailed");
                if (isShowing()) {
                    onClose(true);
                } else {
                    // The dialog is not showing yet, so the close is posted to the image view to
                    // run later, and the flag blocks any later show().
                    iv.post(() -> {
                        dismiss = true;
                        onClose(true);
                    });
                }
            }

            @Override
            public void onSuccess(ImageView iv) {
                L.e(TAG, "FirstScreenDialog onSuccess");
                if (iv != null) {
                    iv.setOnClickListener(v -> {
                        FirstScreenDialog.this.onClick();
                    });
                }
            }
        });
        // Tapping works even before the image has loaded.
        iv.setOnClickListener(v -> {
            onClick();
        });

        /*关闭*/
        findViewById(R.id.btn_first_screen_cancel).setOnClickListener(v -> {
            onClose(false);
        });

        setOnDismissListener(dialog -> {
            if (popCallBack != null) {
                if (isClose) {
                    // remove is true only after a load failure.
                    popCallBack.onClose(data, remove);
                } else {
                    popCallBack.onClick(data);
                }
            }
        });
    }

    private void onClick() {
        isClose = false;
        dismiss();
    }

    private void onClose(boolean remove) {
        isClose = true;
        this.remove = remove;
        dismiss();
    }

    @Override
    public void show() {
        if (!dismiss) {
            super.show();
        }
    }

    public interface PopCallBack {

        void onClick(ModuleCfgItem data);

        void onClose(ModuleCfgItem data, boolean remove);
    }
}
