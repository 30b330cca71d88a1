// Stand-in for the Cocos2d-x Lua game host: a plain screen that shows the start data it was given and hands the game's end JSON back to the hall.
package org.cocos2dx.lua;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsalia.daemon.NotificationOnlineService;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.L;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Started by AppUtil.openMainGame / openXiongMaoRoomGame with the extras {@link #EXTRA_GAME_TYPE}
 * ("" is the game hall, e.g. "-giftMarket" its market) and {@link #EXTRA_ROOM_ID} (room to join,
 * may be absent). When the game ends, its end JSON is stored in {@link #getGameEndJson()}, which
 * HomeActivity reads in onResume ("FINISH" for a finished round, a module JSON to open a module,
 * "" for no result) and clears with {@link #setGameEndJson(String)}.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    public static final String EXTRA_GAME_TYPE = "gameType";
    public static final String EXTRA_ROOM_ID = "roomId";
    /** End JSON of a finished round. */
    public static final String END_FINISH = "FINISH";

    private static String gameEndJson = "";

    private TextView mInfoText;

    /** Buttons of the "game update failed" dialog (DialogUtils.gameUpdateFailedDialog). */
    public interface gameUpdateFailedDialog {
        void customerServiceClick();

        void repairAtOnce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x1E, 0x2A, 0x3A));

        mInfoText = new TextView(this);
        mInfoText.setTextColor(Color.WHITE);
        mInfoText.setTextSize(18);
        mInfoText.setGravity(Gravity.CENTER);
        root.addView(mInfoText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button endButton = new Button(this);
        endButton.setText("结束游戏");
        endButton.setOnClickListener(v -> endGame(END_FINISH));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(endButton, params);
        setContentView(root);
        readStartData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readStartData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationOnlineService.setCurrentRunEnvironment(NotificationOnlineService.LUA);
    }

    /** Back leaves the game without a result. */
    @Override
    public void onBackPressed() {
        endGame("");
    }

    private void readStartData() {
        String gameType = getIntent().getStringExtra(EXTRA_GAME_TYPE);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        L.d(TAG, "start gameType: ", gameType, " roomId: ", roomId);
        StringBuilder info = new StringBuilder("游戏中\n玩法：");
        info.append(TextUtils.isEmpty(gameType) ? "大厅" : gameType);
        if (!TextUtils.isEmpty(roomId)) {
            info.append("\n房间号：").append(roomId);
        }
        mInfoText.setText(info);
    }

    public static void setGameEndJson(String json) {
        gameEndJson = json == null ? "" : json;
    }

    public static String getGameEndJson() {
        return gameEndJson;
    }

    /**
     * Ends the running game: keeps json for the hall, marks the game ended and returns to the hall
     * (the screen below, or a new HomeActivity when the game was opened on its own).
     */
    public static void endGame(String json) {
        L.d(TAG, "endGame: ", json);
        setGameEndJson(json);
        GlobalData.isEndGame = true;
        GlobalData.fromGame = true;
        GlobalData.gaming = false;
        NotificationOnlineService.setCurrentRunEnvironment(NotificationOnlineService.APP);
        AppActivity activity = getContext() instanceof AppActivity ? (AppActivity) getContext() : null;
        if (activity == null) {
            return;
        }
        if (activity.isTaskRoot()) {
            HomeActivity.start(activity);
        }
        activity.finish();
    }
}
