// Stand-in for the Fox ad SDK's download dialog: asks, then downloads the app with OkDownload under a notification (id 1).
package com.selbevia.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.selbevia.android.view.video.bean.NewDownloadBean;

import java.io.File;

public class FoxDownloadDialog extends DialogFragment {
    private static final int NOTIFY_ID = 1;
    private static final String CHANNEL = "fox_download";

    /** args holds the NewDownloadBean under "data". */
    public static FoxDownloadDialog newInstance(Bundle args) {
        FoxDownloadDialog dialog = new FoxDownloadDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NewDownloadBean bean = getArguments() == null ? null : (NewDownloadBean) getArguments().getSerializable("data");
        String name = bean == null ? "" : firstText(bean.getApplicationName(), bean.getTitle());
        String desc = bean == null ? "" : firstText(bean.getDesc(), bean.getUrl());
        return new AlertDialog.Builder(getActivity())
                .setTitle(name.isEmpty() ? "下载应用" : "下载 " + name)
                .setMessage(desc)
                .setPositiveButton("下载", (d, w) -> {
                    if (bean != null && bean.getUrl() != null) {
                        download(getActivity().getApplicationContext(), bean.getUrl(), name);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private static String firstText(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b);
    }

    private static void download(final Context context, String url, final String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        new DownloadTask.Builder(url, dir).build().enqueue(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
                showNotification(context, "正在下载 " + name);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                showNotification(context, cause == EndCause.COMPLETED ? "下载完成 " + task.getFilename() : "下载失败 " + name);
            }
        });
    }

    private static void showNotification(Context context, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .build());
    }
}
