package com.dalsalia.sdk.push;

import android.util.Log;

/**
 * Push binding of the logged-in user. No push service is part of this build, so the alias a push
 * service would be bound to is only logged.
 */
public abstract class AbstractAllPush {
    /**
     * @param isGuest "1" for a guest, "0" for a registered user
     */
    public static void initUser(String userId, String isGuest) {
        Log.d("AbstractAllPush", "push alias " + userId + ("1".equals(isGuest) ? " (guest)" : ""));
    }
}
