package com.dalsalia.sdk;

/**
 * Result of one SMS handed to SmsManager by {@link SendSMS#sendSMS}; sendOrder is the tag SendSMS was made with.
 */
public interface SMSSendCallback {
    void smsSendCallback(boolean success, String sendOrder);
}
