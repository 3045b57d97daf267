/*
 * Stand-in for xUtils 2 ResponseInfo: the reply handed to RequestCallBack.onSuccess by the
 * HttpUtils replacement; the app reads its result (the body text, or the downloaded File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
