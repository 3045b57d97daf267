/*
 * Stand-in for xUtils 2 HttpException: the error handed to RequestCallBack.onFailure by the
 * HttpUtils replacement (a non-2xx status or a transport failure).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The HTTP status, or 0 when no status was received. */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    @Override
    public String toString() {
        return "HttpException(" + exceptionCode + "): " + getMessage();
    }
}
