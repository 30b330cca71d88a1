/*
 * onCreate builds the dialog from the download url and version passed to the constructor. A
 * non-empty url shows the update button with a version tip; a null or empty url hides the button
 * and shows the service tip. Each click in onClick runs its action, if any, and then dismisses, so
 * the close button only dismisses. Touching outside never cancels the dialog.
 */
package com.dalsalia.protostar.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.Update;
import com.dalsalia.sdk.Feedback;

/**
 * Shown by LoginError after repeated login failures. With a download url (a newer version exists)
 * it offers the update; otherwise it suggests customer service.
 */
public class LoginErrorDialog extends Dialog implements View.OnClickListener {
    /**
     * The host activity, kept for the string lookup, the update download and opening customer
     * service.
     */
    private final Activity mActivity;
    private final String mDownloadUrl;
    private final String mVersion;

    public LoginErrorDialog(Activity activity, String downloadUrl, String version) {
        super(activity);
        mActivity = activity;
        mDownloadUrl = downloadUrl;
        mVersion = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses a feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_error);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own shape show, not the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        // TextUtils.isEmpty treats null and "" alike, so both lead to the service branch.
        boolean canUpdate = !TextUtils.isEmpty(mDownloadUrl);
        TextView message = findViewById(R.id.login_error_message);
        TextView update = findViewById(R.id.login_error_update);
        if (canUpdate) {
            // A null version is passed as "", so the tip never shows the text "null".
            message.setText(mActivity.getString(R.string.login_error_update_tip, mVersion == null ? "" : mVersion));
            update.setVisibility(View.VISIBLE);
        } else {
            message.setText(R.string.login_error_service_tip);
            update.setVisibility(View.GONE);
        }
        update.setOnClickListener(this);
        findViewById(R.id.login_error_service).setOnClickListener(this);
        findViewById(R.id.login_error_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_error_update) {
            Update.download(mActivity, mDownloadUrl, mVersion);
        } else if (id == R.id.login_error_service) {
            Feedback.openQiyu(mActivity);
        }
        // Runs after every branch, so any click, close included, dismisses the dialog.
        dismiss();
    }
}
