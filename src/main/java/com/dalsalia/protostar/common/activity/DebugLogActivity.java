/*
 * Shows log text in a list. On creation it reads the lines once from LogcatFileManager's Txt and
 * binds them through an ArrayAdapter using the log_list_item row layout; nothing here refreshes
 * the list while the screen stays open.
 */
package com.dalsalia.protostar.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.util.LogcatFileManager;

public class DebugLogActivity extends AppCompatActivity {
    private ListView logListView;
    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debuglog);

        mActivity = this;
        logListView = findViewById(R.id.ListLog);
        // An ArrayAdapter given only a layout id requires that layout's root view to be a
        // TextView.
        ArrayAdapter logAdapter = new ArrayAdapter(mActivity, R.layout.log_list_item, LogcatFileManager.getInstance().Txt());
        logListView.setAdapter(logAdapter);
    }
}
