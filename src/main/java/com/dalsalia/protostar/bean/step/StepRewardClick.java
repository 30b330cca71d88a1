/*
 * Pairs a click date with an id so two clicks count as equal only when both date and id are equal,
 * and prints the pair as one readable line.
 */
package com.dalsalia.protostar.bean.step;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StepRewardClick {

    public Object date;
    public Object id;


    public StepRewardClick(Object date, Object id) {
        this.date = date;
        this.id = id;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        boolean b = obj instanceof StepRewardClick;
        if (b) {
            StepRewardClick item = (StepRewardClick) obj;
            // Calls equals on this object's own date and id, so both must be non-null whenever
            // equality is checked.
            return date.equals(item.date) && id.equals(item.id);
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "user id:" + id.toString() + "  click date:" + date.toString();
    }
}
