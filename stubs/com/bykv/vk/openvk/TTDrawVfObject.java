// Stand-in for the Pangle ad SDK's draw (full-height video) feed ad: a labelled view, no video.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTDrawVfObject extends TTNtObject {
    /** Video player events; the stand-in plays no video, so none come. */
    public interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }

    TTDrawVfObject(Context context, VfSlot slot) {
        super(context, slot);
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
    }
}
