// Stand-in for the Pangle ad SDK's ad loader: every load answers on the main thread with plain labelled ads; no ad network.
package com.bykv.vk.openvk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every load from local objects on the main thread instead of the ad network. It fails
 * only with ERROR_BAD_REQUEST, when the app id or code id is empty or the slot is null, and each
 * list load returns getAdCount() ads.
 */
public class TTVfNative {
    /** Error code of a request without app id or code id. */
    public static final int ERROR_BAD_REQUEST = 40006;

    public interface BnVfListener {
        void onError(int code, String message);

        void onBnVbLoad(TTBnObject ad);
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface DrawVfListListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }

    public interface InteractionViListener {
        void onError(int code, String message);

        void onInteractionViLoad(TTInteractionVi ad);
    }

    public interface SphVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface VfListListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    private interface Answer {
        void run();
    }

    private interface Failure {
        void onError(int code, String message);
    }

    private final Context mContext;
    private final String mAppId;

    TTVfNative(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /** Answers on the main thread: the error for a request without ids, else the ads. */
    private void answer(VfSlot slot, Failure failure, Answer answer) {
        AdViews.MAIN.post(() -> {
            if (TextUtils.isEmpty(mAppId) || slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                failure.onError(ERROR_BAD_REQUEST, "app id 或 code id 为空");
            } else {
                answer.run();
            }
        });
    }

    public void loadBnVb(VfSlot slot, BnVfListener l) {
        answer(slot, l::onError, () -> l.onBnVbLoad(new TTBnObject(mContext, slot)));
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener l) {
        answer(slot, l::onError, () -> l.onNtExpressVnLoad(expressList(slot)));
    }

    public void loadItExpressVi(VfSlot slot, NtExpressVfListener l) {
        answer(slot, l::onError, () -> l.onNtExpressVnLoad(expressList(slot)));
    }

    public void loadDrawVfList(VfSlot slot, DrawVfListListener l) {
        answer(slot, l::onError, () -> {
            List<TTDrawVfObject> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTDrawVfObject(mContext, slot));
            }
            l.onDrawFeedAdLoad(ads);
        });
    }

    /** Reports the video loaded, then cached. */
    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener l) {
        answer(slot, l::onError, () -> {
            l.onFullVideoVsLoad(new TTFullVideoObject());
            l.onFullVideoCached();
        });
    }

    public void loadInteractionVi(VfSlot slot, InteractionViListener l) {
        answer(slot, l::onError, () -> l.onInteractionViLoad(new TTInteractionVi(mContext, slot)));
    }

    public void loadSphVs(VfSlot slot, SphVfListener l) {
        answer(slot, l::onError, () -> l.onSphVsLoad(new TTSphObject(mContext, slot)));
    }

    /** The stand-in answers at once, so the timeout (ms) never runs out. */
    public void loadSphVs(VfSlot slot, SphVfListener l, int timeout) {
        loadSphVs(slot, l);
    }

    public void loadVfList(VfSlot slot, VfListListener l) {
        answer(slot, l::onError, () -> {
            List<TTVfObject> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTVfObject(mContext, slot));
            }
            l.onVfListLoad(ads);
        });
    }

    private List<TTNtExpressObject> expressList(VfSlot slot) {
        List<TTNtExpressObject> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTNtExpressObject(mContext, slot));
        }
        return ads;
    }
}
