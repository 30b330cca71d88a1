/*
 * Reacts to connectivity broadcasts. It first shows a toast whenever the helper reports no
 * connection. Then, for the connectivity-change action, it starts the game file pre-download
 * service when an active network is available and stops it otherwise. On API 23 and above, Wi-Fi
 * connections are also checked for the validated capability, and the result is only logged.
 */
package com.dalsalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.NetworkUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.sdk.GameFilePreDownLoadService;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final String TAG = "NetWorkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This check runs before the action is inspected, so the toast can appear for any
        // broadcast this receiver gets, not only connectivity changes.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showToast(MyApp.mContext, "网络异常，请检查网络");
        }

        String action = intent.getAction();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means no connection at all; that case and an unavailable
            // network both go to the else branch, which stops the pre-download service.
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 有连接网络，尝试开始文件预下载服务
                GameFilePreDownLoadService.startService(context);

                // Network types other than mobile and Wi-Fi match no case, so they only keep the
                // service start above.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        L.d(TAG, "移动网络");
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        L.d(TAG, "wifi网络");
                        // getActiveNetwork and getNetworkCapabilities need API 23, hence the
                        // guard; older devices skip the validation log.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean verifiedNetwork;
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                            // The system sets NET_CAPABILITY_VALIDATED once it has confirmed
                            // internet access through the network, so a Wi-Fi still waiting on a
                            // sign-in page lacks it; null capabilities also count as unverified.
                            verifiedNetwork = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                            if (verifiedNetwork) {
                                L.d(TAG, "信息如下====>wifi网络认证通过");
                            } else {
                                L.d(TAG, "信息如下====>wifi网络需要认证");
                            }
                        }
                        break;
                }
            } else {
                // 无网络
                GameFilePreDownLoadService.stopService();
                L.d(TAG, "无网络");
            }
        }
    }
}
