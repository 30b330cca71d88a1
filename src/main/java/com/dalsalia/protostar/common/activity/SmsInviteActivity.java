/*
 * Builds its whole screen in code: a message box, a multiple-choice list of contacts, a status
 * line and a send button. onCreate sets up SendSMS with a callback that counts each sent or failed
 * result, then loads the contacts. The list rows and mContacts are filled together, so a ticked
 * row position indexes the matching contact. sendInvites checks the text, then the ticked rows,
 * then the SEND_SMS permission; it then resets the counters and sends one message per number.
 * showStatus prints the sent count over the batch size and adds failures when there are any.
 */
package com.dalsalia.protostar.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalsalia.sdk.ContactPhone;
import com.dalsalia.sdk.GetContactPhoneList;
import com.dalsalia.sdk.SMSSendCallback;
import com.dalsalia.sdk.SendSMS;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites friends by SMS: lists the address book's numbers to tick, shows the invite text (editable)
 * and sends it to each ticked number through SmsManager. Opened from H5 with the invite text.
 */
public class SmsInviteActivity extends Activity {
    /**
     * Intent extra key for the starting text; into() sets it and onCreate reads it into the
     * message box.
     */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Request code for the SEND_SMS permission prompt raised from sendInvites.
     */
    private static final int REQUEST_SEND_SMS = 1001;

    /**
     * Holds only contacts with a non-empty phone, in the same order as the list rows, so row n is
     * mContacts.get(n).
     */
    private final List<ContactPhone> mContacts = new ArrayList<>();
    private ListView mListView;
    private EditText mEtMessage;
    private TextView mTvStatus;
    private SendSMS mSendSMS;
    /**
     * mSending is the batch size; mSent and mFailed grow through the send callback and through
     * exceptions thrown while sending, and all three are reset at each new batch.
     */
    private int mSending;
    private int mSent;
    private int mFailed;

    public static void into(Activity activity, String message) {
        Intent intent = new Intent(activity, SmsInviteActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("短信邀请好友");
        // Converts 12 dp to pixels: on a screen with density 3.0 this gives 12 * 3.0 = 36 px of
        // padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mEtMessage = new EditText(this);
        // A missing extra gives null, which shows as an empty box.
        mEtMessage.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        mEtMessage.setHint("邀请内容");
        root.addView(mEtMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        TextView empty = new TextView(this);
        empty.setText("没有可邀请的联系人");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ListView shows this view only while there is no adapter or the adapter has no rows,
        // which includes the time before the contacts arrive.
        mListView.setEmptyView(empty);
        // Height 0 with weight 1 lets the list take all the height the other views leave.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mTvStatus = new TextView(this);
        root.addView(mTvStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button btnSend = new Button(this);
        btnSend.setText("发送邀请");
        btnSend.setOnClickListener(v -> sendInvites());
        root.addView(btnSend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Asks for SEND_SMS now, so the send button works at once.
        mSendSMS = new SendSMS(this, "smsInvite");
        // Each result adds one to mSent or mFailed and rewrites the status line, so the line keeps
        // counting up after sendInvites first shows it.
        mSendSMS.registerSMSBroadCastMethod(new SMSSendCallback() {
            @Override
            public void smsSendCallback(boolean success, String sendOrder) {
                if (success) {
                    mSent++;
                } else {
                    mFailed++;
                }
                showStatus();
            }
        });
        // Runs after the sender is set up; the rows appear only when the query calls back.
        loadContacts();
    }

    /**
     * Numbers without a phone are left out of both the rows and mContacts, which keeps the two
     * lists aligned. A null name shows as empty text. For example, contacts [A 138…, B with no
     * phone, C 139…] give row 0 = A and row 1 = C.
     */
    private void loadContacts() {
        GetContactPhoneList.queryContactPhoneList(this, new GetContactPhoneList.GetContactsCallback() {
            @Override
            public void gotContacts(List<ContactPhone> list) {
                // Cleared first so that a repeated callback cannot leave stale entries that shift
                // the row-to-contact mapping.
                mContacts.clear();
                List<String> rows = new ArrayList<>();
                for (ContactPhone contact : list) {
                    if (!TextUtils.isEmpty(contact.phone)) {
                        mContacts.add(contact);
                        rows.add((contact.name == null ? "" : contact.name) + "  " + contact.phone);
                    }
                }
                mListView.setAdapter(new ArrayAdapter<>(SmsInviteActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, rows));
            }

            // Both permission outcomes only show a toast, and the list stays as it was.
            @Override
            public void shouldShowRationals(String permission) {
                Toast.makeText(SmsInviteActivity.this, "需要通讯录权限才能邀请好友", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void contactsPermissionsReject(String permission) {
                Toast.makeText(SmsInviteActivity.this, "需要通讯录权限才能邀请好友", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in order: the trimmed text must not be empty, at least one contact must be
     * ticked, and SEND_SMS must be granted. If any check fails, a toast is shown and nothing is
     * sent.
     */
    private void sendInvites() {
        String message = mEtMessage.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "请输入邀请内容", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> phones = new ArrayList<>();
        // The array holds only positions the user has toggled, and an unticked row stays in it
        // with the value false, so each value is checked as well as the key.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            int position = checked.keyAt(i);
            // The position bound skips a ticked row that lies beyond the current contact list.
            if (checked.valueAt(i) && position < mContacts.size()) {
                phones.add(mContacts.get(position).phone);
            }
        }
        if (phones.isEmpty()) {
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the permission it asks for it and returns. The ticks stay, so tapping send again
        // after granting sends the same batch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, REQUEST_SEND_SMS);
            Toast.makeText(this, "需要短信权限才能发送邀请", Toast.LENGTH_SHORT).show();
            return;
        }
        // The counters are reset for each batch. With 3 numbers where one send throws, the status
        // starts at 0/3 with 1 failed, and the callbacks then raise the sent count.
        mSending = phones.size();
        mSent = 0;
        mFailed = 0;
        for (String phone : phones) {
            try {
                // A RuntimeException counts as a failure for that number only, and the loop goes
                // on with the rest.
                mSendSMS.sendSMS(phone, message);
            } catch (RuntimeException e) {
                mFailed++;
            }
        }
        // Reaching this line means rows were ticked, so the adapter set by loadContacts exists for
        // the cast. Clearing the choices and refreshing redraws empty checkboxes for the next
        // batch.
        mListView.clearChoices();
        ((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
        showStatus();
    }

    /**
     * Shows failures only when there are any. For example, 2 of 3 sent with 1 failed reads 已发送
     * 2/3，失败 1.
     */
    private void showStatus() {
        mTvStatus.setText("已发送 " + mSent + "/" + mSending + (mFailed > 0 ? "，失败 " + mFailed : ""));
    }
}
