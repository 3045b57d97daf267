/*
 * Stand-in for xUtils 2 HttpRequest: only the nested HttpMethod enum, which the app passes to
 * HttpUtils.send (GET and POST are the methods the app uses).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** The request method; its name is the HTTP method sent. */
    public enum HttpMethod {
        GET, POST
    }
}
