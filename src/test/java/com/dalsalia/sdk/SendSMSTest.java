/*
 * Drives the SMS invite screen from contact list to sent text. It reuses GetContactPhoneListTest's
 * one-row contacts provider, and SmsInviteActivity is opened with the message text as an extra.
 * The test ticks the first listed contact, presses the button, and reads back what Robolectric's
 * SmsManager shadow recorded as the last sent text. An ISms proxy is registered as the "isms"
 * service beforehand: asBinder answers with a new Binder, int-returning calls with 1, boolean ones
 * with false, and all other calls with null. The find helper locates the list and the button by
 * type.
 */
package com.dalsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dalsalia.appserver.AppServer;
import com.android.internal.telephony.ISms;
import com.dalsalia.protostar.common.activity.SmsInviteActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SendSMSTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void smsInviteSendsTheTextToTheTickedContact() {
        // The framework's SMS service, which SmsManager asks for the default subscription (1).
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the activity is built, because the assertions expect
        // the list to be filled as soon as setup() returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Robolectric.buildContentProvider(GetContactPhoneListTest.Contacts.class).create(ContactsContract.AUTHORITY);
        // setup() runs create, start and resume, so the views can be searched straight away, with
        // the message carried in EXTRA_MESSAGE.
        SmsInviteActivity activity = Robolectric.buildActivity(SmsInviteActivity.class,
                new Intent(app, SmsInviteActivity.class).putExtra(SmsInviteActivity.EXTRA_MESSAGE, "一起走路赚红包")).setup().get();
        // Searching from android.R.id.content stays within the activity's own layout and skips the
        // window decor.
        View root = activity.findViewById(android.R.id.content);

        ListView list = find(root, ListView.class);
        // The expected item text is the contact's name, two spaces, then the number, all taken
        // from the provider's row.
        assertEquals("张三  13800000001", list.getAdapter().getItem(0));
        // Marks row 0 in the ListView's own choice state, and the sent text is then expected to go
        // to that row's number.
        list.setItemChecked(0, true);
        // find returns the first Button in depth-first order, so another Button placed earlier in
        // the layout would be clicked instead.
        find(root, Button.class).performClick();

        // The shadow keeps only the most recent sendTextMessage, and if nothing was sent the
        // params are null and the next line throws.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000001", sms.getDestinationAddress());
        assertEquals("一起走路赚红包", sms.getText());
    }

    /**
     * A depth-first, pre-order search: the view itself is tested first, then each child in index
     * order, and the first match wins or null is returned when nothing matches. A leaf that is not
     * a ViewGroup fails the loop condition at once, so only the leaf itself is tested.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
