/*
 * Checks that an H5 page in FunWebView can ask for the address book through its JsBridge and
 * receive it back as a javascript: call. The Contacts provider below is registered under the
 * contacts authority and supplies the only row. The page is loaded from a local AppServer that is
 * started once for the class. After the command is posted and the main looper has idled, the reply
 * is read from the last URL the shadowed WebView loaded.
 */
package com.dalsalia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.dalsalia.appserver.AppServer;
import com.dalsalia.protostar.common.webview.FunWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetContactPhoneListTest {
    /**
     * Set only in startServer and shut down in stopServer, so it is usable only between those two
     * class-level hooks.
     */
    private static AppServer server;

    /** The address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection, selection and sort order, so every query on this
            // provider returns the same single row with the Phone name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"张三", "13800000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void h5GetsTheContactListThroughTheBridge() {
        // Must run before the bridge command, so that contact queries on
        // ContactsContract.AUTHORITY resolve to Contacts.query instead of finding no provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // READ_CONTACTS is granted on the shadow application up front so that permission checks
        // made while reading the contacts pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FunWebView web = new FunWebView(activity);
        activity.setContentView(web);
        web.loadUrl(server.url() + "/h5/task/index.html");

        // The JSON takes the form of a page message: cmd selects the command, and cbDispatcher
        // names the JavaScript function that the assertions expect the reply to call.
        web.new JsBridge().postMessage("{\"cmd\":\"xlGetContacts\",\"cbDispatcher\":\"onNative\",\"callbackId\":\"7\"}");
        // Runs everything queued on the main looper, so the reply has been loaded into the WebView
        // before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's WebView shadow records the argument of the latest loadUrl, and the reply
        // is expected to arrive that way as a javascript: URL.
        String js = shadowOf((WebView) web.getView()).getLastLoadedUrl();
        // Passing js as the message makes a failed assert print the whole reply, and status "0" is
        // the value this test treats as success.
        assertTrue(js, js.startsWith("javascript:") && js.contains("onNative(") && js.contains("\"status\":\"0\""));
        assertTrue(js, js.contains("张三") && js.contains("13800000001"));
    }
}
