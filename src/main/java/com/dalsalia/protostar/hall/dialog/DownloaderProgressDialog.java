/*
 * Shows a blocking progress dialog for one download. It is driven by DownloadModel events posted
 * through EventBus. onCreate builds the subscriber and registers it. Status 2 updates the percent
 * text and the bar, while statuses 3, 4 and 5 go to the base handler and close the dialog. The
 * close button notifies Downloader with the event's model and then closes the dialog. The
 * subscriber is unregistered before dismissal on both paths.
 */
package com.dalsalia.protostar.hall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.eventbusbean.DownloaderEvent;
import com.dalsalia.protostar.util.EventSubscriber;
import com.dalsalia.protostar.util.download.DownloadModel;
import com.dalsalia.protostar.util.download.Downloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloaderProgressDialog extends Dialog {

    /**
     * Holds the model that is handed back to Downloader when the user closes the dialog.
     */
    DownloaderEvent event;

    public DownloaderProgressDialog(@NonNull Context context, DownloaderEvent event) {
        super(context, R.style.DialogNoFrame);
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloader_progress);
        setCanceledOnTouchOutside(false);
        // With back-press and outside taps disabled, only the close button or a final status event
        // can dismiss the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml("华为、vivo、oppo等机型，请勿选择<br /><font color='#FF0000'>“<del>安全安装，官方推荐</del>”</font><br />需选择“<font color='#00FF00'>继续安装</font>”"));
        progressSubscriber = getProgressSubscriber((TextView) findViewById(R.id.tv_progress), (ProgressBar) findViewById(R.id.progress));
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            // Unregistering here first means hiden's isRegistered check skips a second unregister.
            EventBus.getDefault().unregister(progressSubscriber);
            Downloader.getInstance().onDownloaderProgressDialogClose(event.getModel());
            hiden();
        });
        // Registration happens last, after the views are bound, so events arriving on the main
        // thread find the views ready.
        EventBus.getDefault().register(progressSubscriber);
    }


    private EventSubscriber progressSubscriber;

    private void hiden() {
        // Both close paths call this method, so the guard keeps it from unregistering a subscriber
        // that is already unregistered.
        if (EventBus.getDefault().isRegistered(progressSubscriber)) {
            EventBus.getDefault().unregister(progressSubscriber);
        }
        DownloaderProgressDialog.this.dismiss();
    }

    private EventSubscriber getProgressSubscriber(TextView tv_progress, ProgressBar progress) {
        return new EventSubscriber<DownloadModel>() {
            @Override
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void processEvent(DownloadModel event) {
                // Status 2 is the in-progress state: the same value is used for the text and the
                // bar.
                if (event.status == 2) {
                    tv_progress.setText(event.progress + "%");
                    progress.setProgress(event.progress);
                } else if (event.status == 5 || event.status == 3 || event.status == 4) {
                    super.processEvent(event);
                    hiden();
                }
            }
        };
    }
}
