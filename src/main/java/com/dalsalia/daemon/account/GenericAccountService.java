/*
 * Registers an account of this app's own type with AccountManager and turns on automatic and
 * periodic sync for it, so the system keeps running the sync adapter that SyncService exposes.
 * onCreate resets the static names and derives them from the package name and app label. It then
 * adds the account, or requests an expedited manual sync if the account already exists. The
 * authenticator, CreateSyncAccount and refresh all read these static fields and the static
 * accountManager, so they rely on onCreate having run first in the process. startAccountService
 * starts the service only for a logged-in, non-guest user.
 */
package com.dalsalia.daemon.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.accounts.OnAccountsUpdateListener;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.L;

import java.lang.ref.WeakReference;

/**
 * 自定义账户服务，用于同步数据，不用想邮件程序一样，添加一个账户，输入信息
 * 该账户服务周期性地执行SyncAdapter来同步账户数据
 *
 */
public class GenericAccountService extends Service {

    /**
     * Periodic sync interval in seconds (60), passed to addPeriodicSync.
     */
    private static final long SYNC_FREQUENCY = 1 * 60;  // 1 minute (in seconds)
    public static final String TAG = "GenericAccountService";
    /**
     * Default suffixes, prefixed with the package name in onCreate; for example, package "a.b"
     * turns ACCOUNT_TYPE into "a.b.account".
     */
    public static String ACCOUNT_NAME = "";
    public static String ACCOUNT_PASSWORD = ".account";

    /**
     * Set in onCreate; CreateSyncAccount dereferences it, so it must only be called after the
     * service has been created.
     */
    private static AccountManager accountManager;
    private static WeakReference<Context> reference;
    /**
     * Only logs when an account with the current ACCOUNT_NAME appears in the updated list;
     * registered in onCreate and removed in onDestroy.
     */
    private OnAccountsUpdateListener accountsUpdateListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            for (int i = 0; i < accounts.length; i++) {
                if (ACCOUNT_NAME.equals(accounts[i].name)) {
                    L.d(TAG, "accountsUpdated======>" + accounts[i].name);
                }
            }
        }
    };

    public static String ACCOUNT_TYPE = ".account";
    public static String CONTENT_AUTHORITY = ".provider";


    /**
     * 实现AbstractAccountAuthenticator空类
     */
    public class Authenticator extends AbstractAccountAuthenticator {

        /**
         * Binder-facing authenticator returned by onBind; AccountManager calls the methods below
         * through it.
         */
        public Authenticator(Context context) {
            super(context);
        }


        /**
         * Adds the account directly through CreateSyncAccount instead of showing a sign-in screen,
         * and answers with an empty Bundle.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String s, String s1, String[] strings, Bundle bundle) throws NetworkErrorException {
            final Bundle reply = new Bundle();
            final Intent i = new Intent();
            i.putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            i.putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME);
            i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            L.d(TAG, "addAccount");
            CreateSyncAccount(new Account(ACCOUNT_NAME, ACCOUNT_TYPE));
            return reply;
        }

        /**
         * This and the remaining overrides return null, so editing, credential checks, tokens and
         * features are not supported.
         */
        @Override
        public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
            L.d(TAG, "confirmCredentials");
            return null;
        }

        @Override
        public String getAuthTokenLabel(String s) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                                   Account account, String authTokenType, Bundle loginOptions)
                throws NetworkErrorException {
            return null;
        }
    }

    /**
     * 实例化该自定义认证器
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh Authenticator and hands back its binder.
        IBinder ret = null;
        ret = new Authenticator(this).getIBinder();
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init must come before the lines below. The fields are static and outlive a service
        // restart in the same process, so without the reset a second onCreate would prefix twice,
        // giving "a.b" + "a.b.account".
        init();
        // The account name is the app's label string.
        ACCOUNT_NAME = getResources().getString(getApplicationInfo().labelRes);
        ACCOUNT_TYPE = getPackageName() + ACCOUNT_TYPE;
        ACCOUNT_PASSWORD = getPackageName() + ACCOUNT_PASSWORD;
        CONTENT_AUTHORITY = getPackageName() + CONTENT_AUTHORITY;
        L.d(TAG, "Service created");
        L.d(TAG, "ACCOUNT_NAME==" + ACCOUNT_NAME);
        L.d(TAG, "ACCOUNT_TYPE==" + ACCOUNT_TYPE);
        L.d(TAG, "ACCOUNT_PASSWORD==" + ACCOUNT_PASSWORD);
        L.d(TAG, "CONTENT_AUTHORITY==" + CONTENT_AUTHORITY);
        accountManager = AccountManager.get(this);
        // true makes the listener fire immediately with the current accounts; callbacks arrive on
        // the Handler of the thread running onCreate.
        accountManager.addOnAccountsUpdatedListener(accountsUpdateListener, new Handler(), true);

        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        CreateSyncAccount(account);
    }

    /**
     * Restores the unprefixed defaults so onCreate can derive the names again.
     */
    void init() {
        ACCOUNT_TYPE = ".account";
        ACCOUNT_PASSWORD = ".account";
        ACCOUNT_NAME = "";
        CONTENT_AUTHORITY = ".provider";
    }

    public static void startAccountService(Context context) {
        UserInfoDataBean userInfoData = DataMgr.getInstance().getUserInfoData();
        // Missing user data or a guest user (isGuest not 0) leaves the service unstarted.
        if (userInfoData == null || userInfoData.isGuest != 0) {
            return;
        }
        reference = new WeakReference<>(context);
        Intent intent = new Intent(reference.get(), GenericAccountService.class);
        reference.get().startService(intent);
    }

    /**
     * addAccountExplicitly returns false when the account already exists or cannot be added; in
     * that case an immediate sync is requested instead of repeating the setup. The empty bundle is
     * also the extras for the periodic sync.
     */
    public static void CreateSyncAccount(Account account) {
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME);

        if (accountManager.addAccountExplicitly(account, ACCOUNT_PASSWORD, bundle)) {
            // 初始化账户同步设置
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            // Marks the account syncable (1) for the authority, enables automatic sync, and
            // schedules a sync every SYNC_FREQUENCY seconds.
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, bundle, SYNC_FREQUENCY);
        } else {
            L.d(TAG, "账户已经存在");
            refresh(account);
        }
    }

    /**
     * MANUAL and EXPEDITED ask the sync manager to run this sync now, ahead of queued ones and
     * regardless of the auto-sync setting.
     */
    public static void refresh(Account account) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, CONTENT_AUTHORITY, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        accountManager.removeOnAccountsUpdatedListener(accountsUpdateListener);
    }
}
