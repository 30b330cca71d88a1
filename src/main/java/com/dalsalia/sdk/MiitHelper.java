/*
 * Gets the device's OAID through the mdid SDK. getDeviceIds starts the SDK with this object as the
 * listener. If the start call returns one of five specific codes, it records through AppUtil that
 * OAID is unsupported. When the SDK later calls OnSupport with a supplier, the support flag is
 * stored and the OAID goes to the updater given to the constructor.
 */
package com.dalsalia.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dalsalia.protostar.util.AppUtil;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater updater) {
        this._listener = updater;
    }

    public void getDeviceIds(Context cxt) {
        System.currentTimeMillis();
        int ret = CallFromReflect(cxt);
        System.currentTimeMillis();

        // 根据返回码记录不支持OAID
        if(ret == 1008612){
            // Each of these five codes stores false together with the code itself; any other
            // return value leaves the flag for OnSupport to set.
            AppUtil.setIsSupportOaid(false, ret);
        }
        else if(ret == 1008613){
            AppUtil.setIsSupportOaid(false, ret);
        }
        else if(ret == 1008611){
            AppUtil.setIsSupportOaid(false, ret);
        }
        else if(ret == 1008614){
            AppUtil.setIsSupportOaid(false, ret);
        }
        else if(ret == 1008615){
            AppUtil.setIsSupportOaid(false, ret);
        }

        Log.d(this.getClass().getSimpleName(), "return value: " + ret);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier ends the call before the flag is stored or the updater runs.
        if(supplier == null){
            return;
        }
        AppUtil.setIsSupportOaid(isSupport);

        String oaid = supplier.getOAID();

        // The updater is optional; without one, the id is read but not passed on.
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    private int CallFromReflect(Context cxt) {
        // The start code is returned right away, while the ids arrive later through OnSupport on
        // this object.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        return 0;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
