/*
 * Reads the phone's contacts after asking for the READ_CONTACTS permission, and can open the
 * system contact picker. queryContactPhoneList requests the permission through PermissionUtils.
 * When all requested permissions are granted, it queries each phone-number row for display name
 * and number and passes the list to the callback; partial results report rationale or rejection
 * instead. The picker is started for a result with request code 0, so the hosting activity
 * receives the chosen contact in its own result handler.
 */
package com.dalsalia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.iruobin.android.permission.PermissionCallback;
import com.dalsalia.protostar.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/*
 获取通讯录联系人
 */

public class GetContactPhoneList {

    private static final String TAG = "GetContactPhoneList";

    /**
     * Callers implement all three methods; which one fires depends on the path the permission
     * result takes.
     */
    public interface GetContactsCallback {
        void contactsPermissionsReject(String permission);
        void shouldShowRationals(String permission);
        void gotContacts(List<ContactPhone> list);
    }

    public static void queryContactPhoneList(final Context context,final  GetContactsCallback callback){
        PermissionUtils.request(context, new PermissionCallback() {
            @Override
            public void allPermissionsGranted(List<String> grantedPermissions) {
                Log.d(TAG, "Read Contact Permission Granted");
                // The query runs synchronously inside the grant callback; an empty list means
                // either no phone rows or a failed query.
                List<ContactPhone> contactPhoneList = getContacts(context);
                callback.gotContacts(contactPhoneList);
            }

            @Override
            public void onPermissionsResult(List<String> grantedPermissions, List<String> rationalPermissions, List<String> rejectPermissions) {
                // Rationale and rejection are checked separately, so one result can trigger both
                // callbacks, each with the same permission name.
                if (rationalPermissions.size() > 0) {
                    Log.d(TAG, "Read Contact Permission Rational");
                    callback.shouldShowRationals("android.permission.READ_CONTACTS");
                }
                if (rejectPermissions.size() > 0) {
                    Log.d(TAG, "Read Contact Permission Reject");
                    callback.contactsPermissionsReject("android.permission.READ_CONTACTS");
                }
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    private static List<ContactPhone> getContacts(Context context) {
        List<ContactPhone> contactPhoneList = new ArrayList<>();
        //联系人提供者的uri
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        //查询的字段
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        //查询
        Cursor cursor = null;
        try {
            // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers
            // appears twice in the list.
            cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null cursor, whether from a thrown query or a provider returning null, gives an empty
        // list.
        if (cursor == null) {
            return contactPhoneList;
        }

        while (cursor.moveToNext()) {
            //读取联系人
            int indexDisplayName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // The projection is fixed, so these indexes are the same on every row even though they
            // are looked up each time.
            int indexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String displayName = cursor.getString(indexDisplayName);
            String number = cursor.getString(indexNumber);
            Log.d(TAG, "Read Contact" + displayName);
            //添加到链表中
            contactPhoneList.add(new ContactPhone(displayName, number));
        }
        cursor.close();
        return contactPhoneList;
    }

    /**
     * Request code for startActivityForResult; the activity's result handler must match on 0 to
     * read the picked contact.
     */
    private static final int PICK_CONTACT = 0;

    public static void openSystemContactList(Activity  activity) {
        // URI of the contacts list
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        // Creates an intent that picks a contact
        Intent intent = new Intent(Intent.ACTION_PICK, contactUri);

        // The picked contact comes back as a Contacts content URI in the result intent, not as a
        // phone number.
        activity.startActivityForResult(intent, PICK_CONTACT);
    }
}
