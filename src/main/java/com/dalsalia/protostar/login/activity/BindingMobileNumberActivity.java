/*
 * Receives the bound phone number as an intent extra and shows it masked. On each resume it
 * prefers the number saved in the prefs, so a change made on the login screen shows up on return.
 * The change button opens LoginActivity in UPDATE_PHONE mode behind a fast-click guard, and the
 * back button finishes the screen.
 */
package com.dalsalia.protostar.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.login.activity.login.LoginActivity;
import com.dalsalia.protostar.util.AppUtile;
import com.dalsalia.protostar.util.NoFastClickUtils;
import com.dalsalia.protostar.util.PrefUtils;

/**
 * Shows the phone bound to the account (masked) and lets the user change it: the change goes
 * through the phone-login pair in UPDATE_PHONE mode, which binds the new number.
 */
public class BindingMobileNumberActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same key is written by startActivity and read back in onCreate.
     */
    private static final String EXTRA_PHONE = "phone";

    private TextView mPhoneText;
    private String mPhone;

    public static void startActivity(Context context, String phone) {
        Intent intent = new Intent(context, BindingMobileNumberActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application; started from an activity, the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile_number);
        // Null when the screen is started without the extra; onResume then falls back to an empty
        // string.
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);
        mPhoneText = findViewById(R.id.binding_phone_num);
        ((TextView) findViewById(R.id.baseTitle_titleText)).setText(R.string.bind_phone_title);
        findViewById(R.id.baseTitle_backleftre).setOnClickListener(this);
        findViewById(R.id.binding_change_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A change made meanwhile is stored by the verify screen; the extra is the fallback.
        mPhone = PrefUtils.getIphoneNum(this, mPhone == null ? "" : mPhone);
        // After the first resume, mPhone holds the stored value, so later resumes fall back to it
        // rather than to the extra.
        mPhoneText.setText(AppUtile.hidePhone(mPhone));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.baseTitle_backleftre) {
            finish();
        } else if (id == R.id.binding_change_phone) {
            // Only a click that NoFastClickUtils.validClick(500) accepts opens LoginActivity; in
            // UPDATE_PHONE mode that screen binds the new number, which onResume shows on return.
            if (NoFastClickUtils.validClick(500)) {
                LoginActivity.startActivity(this, LoginActivity.UPDATE_PHONE, false);
            }
        }
    }
}
