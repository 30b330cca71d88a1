// Stand-in for the Pangle ad SDK's "not interested" (dislike) callback.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
