package com.dalsalia.protostar.net.exception;

/**
 * A reply that arrived but carries a non-zero errCode.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
