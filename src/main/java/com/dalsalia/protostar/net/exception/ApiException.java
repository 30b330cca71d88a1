/*
 * handle turns any throwable from a request chain into one ApiException with a code and a display
 * message. Server errors keep their errCode, HTTP failures keep their status, and parse, I/O and
 * other errors get the negative local codes. getMessage prefers the display message, so callers
 * can show getMessage directly.
 */
package com.dalsalia.protostar.net.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request as the observers see it: the server's errCode (or an HTTP status, or one of
 * the negative local codes below) and a message to show.
 */
public class ApiException extends Exception {
    /**
     * Negative, so these local codes stay apart from HTTP statuses.
     */
    public static final int UNKNOWN = -1;
    public static final int PARSE_ERROR = -2;
    public static final int NETWORK_ERROR = -3;

    private final int code;
    /**
     * Not final, because handle sets it after construction; when it is null, getMessage falls back
     * to the superclass message.
     */
    private String displayMessage;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public ApiException(int code, String displayMessage) {
        this.code = code;
        this.displayMessage = displayMessage;
    }

    /** Turns any error of a request chain into an ApiException. */
    public static ApiException handle(Throwable e) {
        ApiException ex;
        // An error that is already converted passes through unchanged, so applying handle twice
        // does not wrap it again.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            // A server reply with errCode 1003 becomes code 1003, and the server's errDesc becomes
            // the display message.
            ex = new ApiException(se, se.getCode());
            ex.setDisplayMessage(se.getMessage());
        } else if (e instanceof HttpException) {
            ex = new ApiException(e, ((HttpException) e).code());
            ex.setDisplayMessage("网络错误");
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException
                || e instanceof NumberFormatException) {
            ex = new ApiException(e, PARSE_ERROR);
            ex.setDisplayMessage("解析错误");
        } else if (e instanceof IOException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.setDisplayMessage("网络连接失败");
        } else {
            ex = new ApiException(e, UNKNOWN);
            ex.setDisplayMessage("未知错误");
        }
        return ex;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    @Override
    public String getMessage() {
        // With the (cause, code) constructor and no display message, super.getMessage is the
        // cause's toString, because Throwable(Throwable) sets it that way.
        return displayMessage != null ? displayMessage : super.getMessage();
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
