package com.dalsalia.protostar.common.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Home dialog that takes part in one display queue: only one PriorityDialog is on screen at a
 * time. A show() while another one is showing puts the dialog in the queue; each dismiss shows the
 * queued dialog with the smallest priority value next (1 before 2 ...), the earliest on a tie.
 * Queued dialogs whose activity has gone are dropped.
 */
public class PriorityDialog extends Dialog {
    private static final String TAG = "PriorityDialog";

    private static final List<PriorityDialog> sQueue = new ArrayList<>();
    private static PriorityDialog sShowing;

    private final int mPriority;

    public PriorityDialog(@NonNull Context context, int themeResId, int priority) {
        super(context, themeResId);
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    @Override
    public void show() {
        if (sShowing != null && sShowing != this && sShowing.isShowing()
                && AppUtil.isValidActivity(sShowing.getContext())) {
            if (!sQueue.contains(this)) {
                sQueue.add(this);
                L.d(TAG, "queued priority ", mPriority, " behind ", sShowing.mPriority);
            }
            return;
        }
        sQueue.remove(this);
        sShowing = this;
        super.show();
    }

    @Override
    public void dismiss() {
        sQueue.remove(this);
        super.dismiss();
        if (sShowing == this) {
            sShowing = null;
            showNext();
        }
    }

    private static void showNext() {
        while (!sQueue.isEmpty()) {
            PriorityDialog next = sQueue.get(0);
            for (PriorityDialog dialog : sQueue) {
                if (dialog.mPriority < next.mPriority) {
                    next = dialog;
                }
            }
            sQueue.remove(next);
            if (AppUtil.isValidActivity(next.getContext())) {
                next.show();
                return;
            }
        }
    }
}
