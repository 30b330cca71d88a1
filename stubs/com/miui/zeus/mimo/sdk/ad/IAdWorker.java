// Stand-in for the Xiaomi Mimo ad SDK's banner/splash ad worker.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    /** Loads the ad of the code id and shows it in the worker's container once loaded. */
    void loadAndShow(String codeId);

    /** Shows the loaded ad; nothing when it is not loaded or already shown. */
    void show();
}
