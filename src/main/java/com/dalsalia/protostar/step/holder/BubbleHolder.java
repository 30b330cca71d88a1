/*
 * A RecyclerView view holder for one step bubble. initHolder binds a StepBubble.InfosBean and sets
 * the text and background, and the click listener set up in the constructor reads that bound bean
 * when tapped. When info.receive is 0, it parses info.jump as JSON into a ModuleCfgItem, runs
 * AppUtil.onModuleEvent, and then uploads a share dot. When it is 1, it requests a lottery for the
 * first "red-packet" item. Either request posts the bound bean on EventBus only on success, so
 * initHolder must run before any click.
 */
package com.dalsalia.protostar.step.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.constant.Advertisement;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.step.StepBubble;
import com.dalsalia.protostar.net.rx.Rx;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.step.fragment.StepFragment;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.click.ClickInspector;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BubbleHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "BubbleHolder";

    /**
     * Replaced by every initHolder call, so a recycled holder's click always acts on its latest
     * binding.
     */
    private StepBubble.InfosBean info;
    private TextView textView;

    /**
     * The Disposables returned by the two subscribe calls are discarded, which is why CheckResult
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    public BubbleHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textView);
        // The listener is created once per holder, not per binding; receive values other than 0
        // and 1 make a click do nothing.
        textView.setOnClickListener(v -> {
            L.i(TAG, "click bubble:", info.jump);
            switch (info.receive) {
                case 0:
                    ModuleCfgItem item = new Gson().fromJson(info.jump, ModuleCfgItem.class);
                    // Static field shared with StepFragment, set before onModuleEvent starts.
                    StepFragment.clickAdPosition = Advertisement.ShowPositonID.BUBBLE_SHOW_VIDEO;
                    // The callback uploads the share dot whether isSuccess is true or false; the
                    // result is only logged.
                    AppUtil.onModuleEvent(v.getContext(), item, (isSuccess, code, message) -> {
                        L.i(TAG,"share complete[",isSuccess,"]: ",message);
                        UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("appId", GameConfig.appid);
                        // -1 is sent as the user id when no user info has been loaded.
                        map.put("userId", userInfoDataBean == null ? -1 : userInfoDataBean.userId);
                        map.put("buttonId", item.getOpenext());
                        Rx.domain()
                                .shareDot(map)
                                .compose(TransformUtils.dataSchedulers())
                                .subscribe(shareDot->{
                                    L.i(TAG,"finish upload share result",shareDot);
                                    // The bubble is posted only after the server call succeeds; on
                                    // error nothing is posted.
                                    EventBus.getDefault().post(info);
                                },throwable -> {
                                    L.i(TAG,"upload share result error:",throwable);
                                });
                    });
                    break;
                case 1:
                    // Only the first "red-packet" item triggers the click log and request, because
                    // the inner break ends the loop; with no such item a click does nothing.
                    for (StepBubble.InfosBean.ItemsBean i : info.items) {
                        if ("red-packet".equals(i.type)) {
                            ClickInspector.getInstance().performH5ActionSimple(1000305, "stepPopup", i.num, "red-packet");

                            UserInfoDataBean userInfoDataBean = DataMgr.getInstance().getUserInfoData();

                            Map<String, Object> map = new HashMap<>(8);
                            map.put("appId", GameConfig.appid);
                            map.put("userId", userInfoDataBean == null ? -1 : userInfoDataBean.userId);
                            map.put("module", "walk-bubble");
                            // The reward id is the bubble's id, not the item's.
                            map.put("rewardId", info.id);
                            Rx.domain()
                                    .getLottery(map)
                                    .compose(TransformUtils.dataSchedulers())
                                    .subscribe(stepLottery -> {
                                        L.i(TAG, "get lottery: ", stepLottery);
                                        EventBus.getDefault().post(info);
                                    }, throwable -> {
                                        L.i(TAG, "get lottery error:", throwable);
                                    });
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Text comes from the first "red-packet" item: with rank 2 and num 30 it shows "30", and with
     * rank 0 it shows "?". With no such item, the text left by an earlier binding of this holder
     * stays.
     */
    public void initHolder(StepBubble.InfosBean info) {
        this.info = info;
        for (StepBubble.InfosBean.ItemsBean i : info.items) {
            if ("red-packet".equals(i.type)) {
                textView.setText(String.valueOf(info.rank > 0 ? i.num : "?"));
                break;
            }
        }
        // Receive values other than 0 and 1 keep whatever background the holder already had.
        switch (info.receive) {
            case 0:
                textView.setBackgroundResource(R.drawable.bubble_primary);
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.bubble_secondary);
                break;
            default:
                break;
        }
    }

}
