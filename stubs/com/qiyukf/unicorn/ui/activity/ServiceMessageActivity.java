// Stand-in for the Qiyu customer-service SDK: a plain page naming the consultation and the user data handed to the service.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike the Qiyu SDK's customer-service chat screen, this stub opens no conversation and sends
 * nothing; it only shows, as plain scrolling text, the title, entry source, user id and user data
 * that the intent carries.
 */
public class ServiceMessageActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_DATA = "userData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? "客服" : title);

        StringBuilder text = new StringBuilder();
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (source != null) {
            text.append("咨询入口: ").append(source).append('\n');
        }
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (userId != null) {
            text.append("用户: ").append(userId).append('\n');
        }
        String data = getIntent().getStringExtra(EXTRA_USER_DATA);
        if (data != null) {
            try {
                JSONArray items = new JSONArray(data);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    text.append(item.optString("label", item.optString("key"))).append(": ")
                            .append(item.optString("value")).append('\n');
                }
            } catch (Exception e) {
                text.append(data).append('\n');
            }
        }

        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
