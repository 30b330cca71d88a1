/*
 * Shows an opened red-packet result with the amount text redNum and two buttons. Each button
 * dismisses the dialog first, then posts REFRESH_BASE_INFO and REFRESH_URL EventHomeBean events on
 * the default EventBus for any subscribers; the card button also opens the wallet activity through
 * AppUtil. When ResourceUtils.isTiShen() is true, the top label is replaced and the bottom text is
 * hidden.
 */
package com.dalsalia.protostar.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.ResourceUtils;

import org.greenrobot.eventbus.EventBus;

public class OpenXtRedDialog extends Dialog {

    /**
     * Set as given on popup_open_text, with no formatting or parsing.
     */
    private final String redNum;
    /**
     * Passed to AppUtil.openActivity to start the wallet screen.
     */
    private final Context context;
    private selectTabListener onselectTabListener;
    private TextView tv_top;
    private TextView tv_bottom;

    public OpenXtRedDialog(@NonNull Context context, String redNum) {
        super(context, R.style.MyAnimDialogNoanimation);
        this.context = context;
        this.redNum = redNum;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_redbag_share_opened);
        TextView popupTextView = (TextView) findViewById(R.id.popup_open_text);
        //关闭按钮
        Button closed = (Button) findViewById(R.id.popup_open_close);

        Button open_card = (Button) findViewById(R.id.redbag_selectone);

        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);


        popupTextView.setText(redNum);
        // Replaces the top label with a fixed string and removes the bottom line from layout.
        if (ResourceUtils.isTiShen()) {
            tv_top.setText("礼券");
            tv_bottom.setVisibility(View.GONE);
        }

        setDialogwh();


        closed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //关闭窗口
                OpenXtRedDialog.this.dismiss();
                EventBus.getDefault().post(new EventHomeBean("REFRESH_BASE_INFO"));
                EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
            }
        });

        open_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OpenXtRedDialog.this.dismiss();
                // Opens the wallet with the stored context; the two refresh events are posted
                // after it.
                AppUtil.openActivity(context, AppUtil.ACTIVITY_WALLET);
                EventBus.getDefault().post(new EventHomeBean("REFRESH_BASE_INFO"));
                EventBus.getDefault().post(new EventHomeBean("REFRESH_URL"));
            }
        });
    }

    private void setDialogwh() {
        //得到当前Activity的Window,并取得Window的属性.
        Window win = this.getWindow();
        // Reads the window's current layout params and sets them back unchanged.
        WindowManager.LayoutParams lp = win.getAttributes();
        this.getWindow().getWindowManager().getDefaultDisplay();
        this.getWindow().setAttributes(lp);
        win.setAttributes(lp);
    }


    /**
     * 弹窗接口
     */
    public static interface selectTabListener {
        /**
         * 单击事件
         */
        public void onClick();
    }

    /**
     * 设置弹窗回调接口
     *
     * @param onselectTabListener
     */
    public void setOnselectTabListener(selectTabListener onselectTabListener) {
        // Stores the listener, replacing any earlier one.
        this.onselectTabListener = onselectTabListener;
    }
}
