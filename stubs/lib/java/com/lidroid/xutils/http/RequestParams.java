/*
 * Stand-in for xUtils 2 RequestParams: a small working replacement holding the query-string
 * parameters, the body parameters and the request headers that the HttpUtils replacement sends.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<Header> headers = new ArrayList<Header>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    /** The parameters in the order added; each one's toString is "name=value". */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /** The body parameters in the order added (read by HttpUtils and HttpRequest). */
    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    /** The headers in the order added (read by HttpUtils). */
    public List<Header> getHeaders() {
        return headers;
    }
}
