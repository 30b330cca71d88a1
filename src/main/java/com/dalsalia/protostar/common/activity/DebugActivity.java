/*
 * Debug screen for choosing the H5 domain, the task server URL and the invite mode before entering
 * the home screen. Each radio click writes straight into static GameConfig fields. The OK button
 * then applies the typed-in values, calls GameConfig.reInit, starts a timing mark and opens
 * HomeActivity. A host list is fetched from a key-value service under the key h5Debug and shown in
 * a RecyclerView. Tapping a row saves that host to preferences, applies it, reloads the live home
 * web view if there is one, and closes the screen.
 */
package com.dalsalia.protostar.common.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.H5Host;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.rx.SuccessObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.SPUtils;
import com.dalsalia.sdk.AbstractTimeMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnOK;
    EditText lblUrl;
    EditText lblH5;
    RadioButton btnUrlTest;
    RadioButton btnUrlLocal;
    RadioButton btnUrlInput;

    RadioButton btnH5Yongge;
    RadioButton btnH5Hongyan;
    RadioButton btnH5Hanwei;
    RadioButton btnH5Tianhua;
    RadioButton btnH5Jianglong;
    RadioButton btnH5Zhuyuguang;
    RadioButton btnUrlH5Input;
    RadioButton btnH5YongGeDesktopPC;
    RadioButton btnH5XuXinLong;
    RadioButton btnH5New;
    RadioButton btnYaoDefault;
    RadioButton btnYaoGongzhuan;
    RadioButton btnYaoJieti;

    /**
     * Host picked last time, read from the h5_debug preferences with a default; onBindViewHolder
     * compares each row with it to decide which row turns red.
     */
    String h5Host;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        btnOK = findViewById(R.id.d_btn_ok);
        lblUrl = findViewById(R.id.d_lbl_url);
        lblH5 = findViewById(R.id.d_lbl_url2);
        btnUrlTest = findViewById(R.id.d_btn_url_test);
        btnUrlLocal = findViewById(R.id.d_btn_url_local);
        btnUrlInput = findViewById(R.id.d_btn_url_input);
        btnH5Yongge = findViewById(R.id.d_btn_h5_yongge);
        btnH5Hongyan = findViewById(R.id.d_btn_h5_hongyan);
        btnH5Hanwei = findViewById(R.id.d_btn_h5_hanwei);
        btnH5Tianhua = findViewById(R.id.d_btn_h5_tianhua);
        btnH5Jianglong = findViewById(R.id.d_btn_h5_jianglong);
        btnH5Zhuyuguang = findViewById(R.id.d_btn_h5_zhuyuguang);
        btnUrlH5Input = findViewById(R.id.d_btn_h5_shuru);
        btnH5YongGeDesktopPC = findViewById(R.id.d_btn_h5_yonggecomputer);
        btnH5XuXinLong = findViewById(R.id.d_btn_h5_xuxinlong);
        btnH5New = findViewById(R.id.d_btn_h5_new);
        btnYaoDefault = findViewById(R.id.yaoqing_model_default);
        btnYaoGongzhuan = findViewById(R.id.yaoqing_model_gongzhuan);
        btnYaoJieti = findViewById(R.id.yaoqing_model_jieti);

        btnOK.setOnClickListener(this);
        btnUrlTest.setOnClickListener(this);
        btnUrlLocal.setOnClickListener(this);
        btnH5Yongge.setOnClickListener(this);
        btnH5Hongyan.setOnClickListener(this);
        btnH5Hanwei.setOnClickListener(this);
        btnH5Tianhua.setOnClickListener(this);
        btnH5Jianglong.setOnClickListener(this);
        btnH5Zhuyuguang.setOnClickListener(this);
        btnH5YongGeDesktopPC.setOnClickListener(this);
        btnH5XuXinLong.setOnClickListener(this);
        btnH5New.setOnClickListener(this);
        btnYaoDefault.setOnClickListener(this);
        btnYaoGongzhuan.setOnClickListener(this);
        btnYaoJieti.setOnClickListener(this);

        // A row tap writes the same file and key, so reopening this screen highlights the host
        // chosen last.
        h5Host = (String) SPUtils.get("h5_debug", "h5_host", "https://h5-walk.example");

        recyclerView = findViewById(R.id.myrecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty list field and is refreshed once the request below
        // returns.
        MyAdapter myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);

        Map<String, String> param = new HashMap<>();
        param.put("key", "h5Debug");
        // Requests the h5Debug entry, whose val is JSON holding the host list; the call is
        // composed with TransformUtils.dataSchedulers before subscribing.
        RetrofitManager.getInstance().getDefautService()
                .getKv(param).compose(TransformUtils.dataSchedulers())
                .subscribe(new SuccessObserver<KvBean.DataBean>() {
                    @Override
                    public void onNext(KvBean.DataBean data) {
                        // When key or val is missing, nothing changes and the list stays as it
                        // was.
                        if (data.key != null && data.val != null) {

                            H5Host h5Host = GjsonUtil.fromJson(data.val, H5Host.class);
                            // Swaps the list reference the adapter reads, then notifies it so
                            // every row is bound again; this local h5Host is the parsed bean, not
                            // the field.
                            list = h5Host.getH5host();
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Initialized at construction, so the adapter has a list to count before the fetch completes.
     */
    private List<H5Host.H5hostBean> list = new ArrayList<>();

    /**
     * 响应"确定"按钮
     */
    public void onPressOK() {
        // The typed domain applies only when its radio button is checked; otherwise the value set
        // by an earlier radio click stays. reInit runs after this, so it sees the final domain.
        if (btnUrlH5Input.isChecked())
            GameConfig.H5domain = lblH5.getText().toString();
        GameConfig.reInit();

        // Task server URL comes from the typed text or the bundled asset page; the local check
        // runs second, so it wins if both are checked, and with neither checked an earlier value
        // is kept.
        if (btnUrlInput.isChecked())
            GameConfig.debugTaskServerUrl = lblUrl.getText().toString();
        if (btnUrlLocal.isChecked())
            GameConfig.debugTaskServerUrl = "file:///android_asset/index_game.html";
        // The ENTER_HOME mark starts right before home launches, and finish removes this screen so
        // Back does not return here.
        AbstractTimeMeasure.start("ENTER_HOME");
        HomeActivity.start(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Radio clicks take effect at once, before OK is pressed. The typed-URL choices have no
        // case here and take effect only through onPressOK.
        switch (v.getId()) {
            case R.id.d_btn_ok:
                onPressOK();
                break;
            case R.id.d_btn_url_local:
                GameConfig.debugTaskServerUrl = "file:///android_asset/index_game.html";
                break;
            case R.id.d_btn_h5_yongge:
                GameConfig.H5domain = "http://172.16.102.9:8000";
                break;
            case R.id.d_btn_h5_hongyan:
                GameConfig.H5domain = "http://172.16.40.78:8000";
                break;
            case R.id.d_btn_h5_hanwei:
                GameConfig.H5domain = "http://172.16.81.159:8000";
                break;
            case R.id.d_btn_h5_tianhua:
                GameConfig.H5domain = "http://172.16.108.183:8000";
                break;
            case R.id.d_btn_h5_jianglong:
                GameConfig.H5domain = "http://172.16.106.49:8000";
                break;
            case R.id.d_btn_h5_zhuyuguang:
                GameConfig.H5domain = "http://172.16.108.65:8000";
                break;
            case R.id.d_btn_h5_yonggecomputer:
                GameConfig.H5domain = "http://172.16.40.77:8000";
                break;
            case R.id.d_btn_h5_xuxinlong:
                GameConfig.H5domain = "http://172.16.109.230:8000";
                break;
            case R.id.d_btn_h5_new:
                GameConfig.H5domain = "https://h5-test.example";
                break;
            // Invite mode is stored as 0, 1 or 2, following the order of the three buttons.
            case R.id.yaoqing_model_default:
                GameConfig.inviteMode = 0;
                break;
            case R.id.yaoqing_model_gongzhuan:
                GameConfig.inviteMode = 1;
                break;
            case R.id.yaoqing_model_jieti:
                GameConfig.inviteMode = 2;
                break;
        }
    }

    /**
     * Shows each fetched host entry's name and value; tapping a row applies that host.
     */
    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            return new MyAdapter.MyHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_debug_h5, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyAdapter.MyHolder myHolder = (MyAdapter.MyHolder) holder;
            myHolder.te1.setText(list.get(position).getName());

            // Captured for the click lambda below, so each row's listener keeps the value it was
            // bound with.
            String value = list.get(position).getValue();
            myHolder.te2.setText(value);

            myHolder.item.setOnClickListener(v -> {

                // Saves first so the next onCreate reads this host and highlights it, then sets
                // the domain and calls reInit.
                SPUtils.put("h5_debug", "h5_host", value);
                GameConfig.H5domain = value;
                GameConfig.reInit();
                // Only when a home web view already exists is it reloaded, using
                // GameConfig.swebviewUrl passed through WebViewUtils.assembleUrlIDs.
                if (HomeActivity.funWeb != null) {
                    GameConfig.reInit();
                    HomeActivity.funWeb.loadUrl(WebViewUtils.assembleUrlIDs(DebugActivity.this, GameConfig.swebviewUrl));
                }
                finish();
            });

            // Rows are recycled, so a row that does not match gets the holder's saved original
            // colors back; without the else branch a reused red row would stay red.
            if (value != null && value.equals(h5Host)) {
                myHolder.te2.setTextColor(Color.RED);
                myHolder.te1.setTextColor(Color.RED);
            } else {
                myHolder.te2.setTextColor(myHolder.te2Color);
                myHolder.te1.setTextColor(myHolder.te1Color);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView te1;
            TextView te2;
            View item;
            ColorStateList te1Color;
            ColorStateList te2Color;

            public MyHolder(View itemView) {
                super(itemView);
                te1 = itemView.findViewById(R.id.te1);
                te2 = itemView.findViewById(R.id.te2);
                item = itemView.findViewById(R.id.h5_item);
                // Saves the inflated default colors once so onBindViewHolder can restore them
                // after red highlighting.
                te1Color = te1.getTextColors();
                te2Color = te2.getTextColors();
            }
        }

    }


}
