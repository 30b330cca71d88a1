/*
 * Builds a background-free dialog with the reward coupon image and the count text; the count is
 * stored when constructed and written into the layout in onCreate.
 */
package com.dalsalia.protostar.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;

/**
 * Short "+N红包券" notice over the screen; the caller dismisses it after a moment.
 */
public class AddRedTicketDialog extends Dialog {
    private final String mCount;

    public AddRedTicketDialog(@NonNull Context context, long count) {
        // A numeric count is turned into text, so both constructors show the same thing.
        this(context, String.valueOf(count));
    }

    public AddRedTicketDialog(@NonNull Context context, String count) {
        super(context, R.style.DialogNoBg);
        mCount = count;
        // Touching outside does not close it, so only the caller's dismiss does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_redpackdialog_layout);
        ((ImageView) findViewById(R.id.iv_bg)).setImageResource(R.drawable.reward_coupon);
        ((TextView) findViewById(R.id.my_redpackdialog_tv)).setText("+" + mCount + "红包券");
    }
}
