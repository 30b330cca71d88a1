/*
 * Gives a static shortcut to the default DomainService from the RetrofitManager singleton.
 */
package com.dalsalia.protostar.net.rx;

import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.service.DomainService;

public class Rx {
    public static DomainService domain(){
        return RetrofitManager.getInstance().getDefautService();
    }
}
