/*
 * Holds four image URLs for a figure's look and chooses one by two flags; toString renders the
 * object as JSON with Gson.
 */
package com.dalsalia.protostar.bean.step;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 小人装扮 并且细分展示类型
 */
public class StepDress {
    public String dynamicBasic;
    public String dynamic;
    public String staticBasic;
    @SerializedName(value = "static")
    public String staticX;

    public boolean advanced = false;

    /**
     * The advanced flag picks the tier first, then the argument picks the form: advanced true with
     * dynamic false returns staticX, advanced false with dynamic true returns dynamicBasic.
     */
    public String getUrl(boolean dynamic) {
        return advanced ? dynamic ? this.dynamic : staticX : dynamic ? dynamicBasic : staticBasic;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
