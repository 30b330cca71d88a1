package com.dalsalia.huyusdk.base.util;

/**
 * Why no ad came: the network's or the ad layer's message.
 */
public class ADError {
    private final String mMessage;

    public ADError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "ADError{" + mMessage + "}";
    }
}
