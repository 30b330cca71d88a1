/*
 * Copies the code id, deep-link flag, image and express sizes and ad count of an ADSlot into a new
 * VfSlot.
 */
package com.dalsalia.huyusdk.bytedance.util;

import com.bykv.vk.openvk.VfSlot;
import com.dalsalia.huyusdk.base.ADSlot;

/** Turns the ad layer's slot into the ByteDance SDK's request. */
public class AdSlotConvert {
    public static VfSlot convert(ADSlot slot) {
        // Nothing else of the slot, such as its app id or timeouts, goes into the request.
        return new VfSlot.Builder()
                .setCodeId(slot.getCodeId())
                .setSupportDeepLink(slot.isSupportDeepLink())
                .setImageAcceptedSize(slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight())
                .setExpressViewAcceptedSize(slot.getExpressWidth(), slot.getExpressHeight())
                .setAdCount(slot.getAdCount())
                .build();
    }
}
