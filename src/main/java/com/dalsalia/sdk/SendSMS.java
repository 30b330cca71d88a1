/*
 * Sends text messages tied to an order id, and reports the outcome of direct sends. It can open
 * the default messaging app prefilled with number and body, or send directly through SmsManager.
 * The constructor requests the SEND_SMS permission. registerSMSBroadCastMethod attaches receivers
 * for the sent and delivered broadcasts that sendSMS's pending intents fire, plus a lifecycle hook
 * that removes them when the owning activity is destroyed. The sent receiver turns the result code
 * into a success or failure call that carries the order id.
 */
package com.dalsalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.dalsalia.protostar.util.Logger;
import com.dalsalia.protostar.util.permission.PermissionCallbackAdapter;
import com.dalsalia.protostar.util.permission.PermissionUtils;

import java.util.List;

public class SendSMS{
    //    发送SMS类	发送sms自定义类
    private Activity smsActivity;
    /**
     * These action strings must match between the pending intents in sendSMS and the receivers'
     * filters; the sent filter uses the same literal.
     */
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    private final String TAG = SendSMS.class.getSimpleName();
    /**
     * Order id passed back in every send callback so the caller can tell which request finished.
     */
    private String sendOrder;
    private BroadcastReceiver deliveredReceiver;
    private BroadcastReceiver sentReceiver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    public SendSMS(Activity activity, String sendOrder) {
        this.smsActivity = activity;
        this.sendOrder = sendOrder;

        // The grant callback is empty, so construction neither waits for nor records the user's
        // answer.
        checkAndRequestPermission();
    }

    //获取发送短信权限
    private void checkAndRequestPermission() {
        PermissionUtils.request(smsActivity, new PermissionCallbackAdapter() {
            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {

            }
        }, "android.permission.SEND_SMS");
    }


    /***
     * 接口名：public void doSendSMSTo(String sendPhoneNumber,String message)
     * 功能描述：启用系统自带的层进行相关短信的发送
     * 参数：	sendPhoneNumber	手机号码
     * 		message 短信内容
     */
    public void doSendSMSTo(String sendPhoneNumber, String message) {
        Logger.d(TAG, "phoneNumber:" + sendPhoneNumber);

        // The smsto URI and the sms_body extra open the messaging app with both fields filled in;
        // the user still presses send, so this path uses no SEND_SMS permission.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sendPhoneNumber));
        intent.putExtra("sms_body", message);
        Log.d(TAG, "sendsms dosendsm:" + smsActivity);

        smsActivity.startActivity(intent);
    }

    /***
     * 接口名：public void sendSMS(String phoneNumber, String body)
     * 功能描述：[未使用层]发送短信
     * 参数：	phoneNumber	手机号码
     * 		body 短信内容
     */
    public void sendSMS(String phoneNumber, String body) {
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Both pending intents use request code 0 and a fixed action, so every part of a
        // multi-part message reports through the same broadcast.
        PendingIntent sentPI = PendingIntent.getBroadcast(smsActivity, 0, sentIntent, 0);

        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(smsActivity, 0, deliverIntent, 0);

        SmsManager smsManager = SmsManager.getDefault();

        // divideMessage splits a body longer than one SMS into parts and each part is sent on its
        // own, so the sent receiver, and with it the callback, can fire several times for one
        // message.
        List<String> divideContents = smsManager.divideMessage(body);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
        }
    }

    public void registerSMSBroadCastMethod(final SMSSendCallback smsCallbak) {
        // Old receivers are removed first, so registering again never leaves two receivers
        // reporting the same send.
        unregisterSMSReceivers();
        // The lifecycle hook is added once per instance and removes itself when the SMS activity
        // is destroyed.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Only the activity that owns the receivers triggers cleanup; other activities
                    // closing are ignored.
                    if (activity == smsActivity) {
                        unregisterSMSReceivers();
                        smsActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        lifecycleCallbacks = null;
                    }
                }
            };
            smsActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // ---when the SMS has been delivered---
        smsActivity.registerReceiver(deliveredReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Delivery reports only show a toast; they never reach the callback.
                Toast.makeText(smsActivity, "收信人已经成功接收", Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(DELIVERED_SMS_ACTION));
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(smsActivity, 0, sentIntent, 0);

        smsActivity.registerReceiver(sentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Result codes not listed here, such as RESULT_ERROR_NO_SERVICE, match no case and
                // trigger no callback.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        smsCallbak.smsSendCallback(true, sendOrder);
                        Toast.makeText(smsActivity, "短信发送成功", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        smsCallbak.smsSendCallback(false, sendOrder);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        smsCallbak.smsSendCallback(false, sendOrder);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        smsCallbak.smsSendCallback(false, sendOrder);
                        break;
                }
            }
        }, new IntentFilter("SENT_SMS_ACTION"));
    }

    /**
     * Each field is set to null after unregistering, so a second call, from re-registration or the
     * destroy hook, does nothing.
     */
    private void unregisterSMSReceivers() {
        if (deliveredReceiver != null) {
            smsActivity.unregisterReceiver(deliveredReceiver);
            deliveredReceiver = null;
        }
        if (sentReceiver != null) {
            smsActivity.unregisterReceiver(sentReceiver);
            sentReceiver = null;
        }
    }
}
