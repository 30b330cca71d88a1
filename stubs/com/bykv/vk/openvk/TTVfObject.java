// Stand-in for the Pangle ad SDK's feed ad (a native ad from a feed list).
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfObject extends TTNtObject {
    TTVfObject(Context context, VfSlot slot) {
        super(context, slot);
    }
}
