package com.dalsalia.protostar.util;

/**
 * Callback type of the app's plain requests (see common.api.AloneHttpRequest).
 */
public class HttpRequest {

    public interface RequestCallBack<T> {
        /**
         * @param errCode the server's errCode (0 is success), or a negative local code when no
         *                reply could be read
         * @param errMsg  the server's errDesc or the local error message
         * @param data    the parsed reply, null when there is none
         */
        void callback(int errCode, String errMsg, T data);
    }
}
