/*
 * Sends the app's HTTP requests and hands each outcome to a RequestResultCallBack, turning JSON
 * replies into entity objects with Gson. The two httpGet overloads and httpPost check connectivity
 * through Tools first and send with xUtils HttpUtils; uploadAsyn sends with loopj AsyncHttpClient;
 * HttpPOST uses a plain HttpURLConnection on a new thread. Apart from the second httpGet, which
 * takes a full address, each request goes to the API base URL from ContextConfig. httpPost also
 * keeps the login session: after a login reply it saves a cookie value through AppConfig, and
 * later calls with isCookie send it back as an sid cookie. The mCallback field is the only state
 * the methods share.
 */
package cn.elrizo.elrizo.net;

import android.content.Context;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.app.AllApplication;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.entity.BankList;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.LoginResultEntity;
import cn.elrizo.elrizo.entity.UserListEntity;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装 依赖XUtils
 */
public class HttpRequest {
    /**
     * Set by the first httpGet, uploadAsyn and HttpPOST, but read only in the response handlers of
     * uploadAsyn and HttpPOST, when the reply arrives. The callback notified is therefore
     * whichever one was stored on this instance last.
     */
    private RequestResultCallBack mCallback;
    /**
     * Log tag used only inside HttpPOST's worker thread.
     */
    private String tag = "HttpRequest";

/**
     *  GET请求
     */
    public void httpGet(final Context mContext, RequestParams params,
                        final Type entityType, final RequestResultCallBack callback) {
        // Stored for the other methods only; this method's handlers call the callback parameter
        // directly.
        this.mCallback = callback;
        // When offline, nothing is sent and the callback, if present, gets code -2.
        boolean isConnectioned = Tools.checkNetworkEnable(mContext);
        if (isConnectioned) {
            HttpUtils httpUtils = new HttpUtils();
            String serviceName = ContextConfig.getInstance().getApiUrl();
            // Log text only. The list's toString, for example "[a=1, b=2]", becomes "a=1&b=2". A
            // value that itself contains "]" or ", " is changed in the log as well.
            Logcat.i("请求服务器参数(请求数据) = >", serviceName + "?"
                    + params.getQueryStringParams().toString()
                    .replaceAll("\\[", "")
                    .replaceAll("]", "")
                    .replaceAll(", ", "&"));
            // Taken just before send, so both logged durations cover the full round trip to either
            // handler.
            final long start_time = System.currentTimeMillis();
            // Requests the base API URL itself. The query comes entirely from params.
            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, serviceName, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Logcat.i("服务器返回成功 = >", "" + result);
                    Gson gson = new Gson();
                    EntityObject entity = null;

                    try {
                        // No JSON pre-check here, unlike the other paths. Any Gson failure becomes
                        // code -1 with the network-exception text.
                        entity = gson.fromJson(result, entityType);
                    } catch (Exception e) {
                        // Only the offline branch checks callback for null, so a callback is
                        // required whenever the network is up.
                        callback.onFailure(-1, mContext.getResources().getString(R.string.toast_network_exception));
                        return;
                    }

                    callback.onSucess(entity);
                    long end_time = System.currentTimeMillis();
                    Logcat.i("服务器成功时响应时间 = >", String.valueOf(end_time
                            - start_time));

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Passes the xUtils message through unchanged, with code -1.
                    callback.onFailure(-1, msg);
                    Logcat.i("服务器返回失败 = >", msg);
                    long end_time = System.currentTimeMillis();
                    Logcat.i("服务器失败时响应时间 = >", String.valueOf(end_time
                            - start_time));
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(-2, "请检查网络是否正常");
            }
        }
    }


    /**
     * POST 操作
     */
    public void httpPost(final Context mContext, RequestParams params, String serviceName,
                         final String mothed, final Type entityType, final RequestResultCallBack callback, boolean isCookie) {

        boolean isConnectioned = Tools.checkNetworkEnable(mContext);
        if (isConnectioned) {
            HttpUtils utils = new HttpUtils();
            // The endpoint is appended to the base URL with File.separator, which is "/" on
            // Android. For example, base "B" and serviceName "login" give "B/login".
            serviceName = ContextConfig.getInstance().getApiUrl() + File.separator
                    + serviceName;

            Logcat.i("请求服务器参数 (上传数据)= >", serviceName
                    + "?" + params.getQueryStringParams().toString()
                    .replaceAll("\\[", "")
                    .replaceAll("]", "").replaceAll(", ", "&"));
            // A new store for each request, attached to this HttpUtils, so after a login reply it
            // holds only the cookies that reply set.
            final CookieStore cookieStore = new BasicCookieStore();
            utils.configCookieStore(cookieStore);

            // Sends the saved session as "sid=<value>". Without this flag the request carries no
            // session cookie.
            if (isCookie) { //read
                params.addHeader("Cookie", "sid=" + AppConfig.getUserSession(mContext));
                Logcat.i("Cookie", "sid=" + AppConfig.getUserSession(mContext));
            }


            utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, serviceName, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // Also printed to standard output, besides the Logcat line below.
                            System.out.println("返回的结果：result="+result);
                            EntityObject entity = null;
                            // A body that is not a JSON object, such as an array or HTML, fails
                            // with HTTP_REQUEST_NET_WORK_EXCEPTION before any type matching.
                            try {
                                // 仅校验返回内容是否为JSON
                                new JSONObject(result);
                            } catch (JSONException e) {
                                String toast = mContext.getResources().getString(R.string.toast_network_exception);
                                callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, toast);
                                return;
                            }
                            Logcat.i("服务器返回成功 = >", "" + result);

                            // Types are matched by their toString form. For user lists and bank
                            // lists the raw JSON is stored and entity stays null, so the callback
                            // receives null.
                            if (entityType.toString().equals(UserListEntity.class.toString())) {//列表
                                AppConfig.saveMultipleUser(mContext, result);
                            } else if (entityType.toString().equals(BankList.class.toString())) {
                                AppConfig.saveBankList(mContext, result);
                            } else {//登陆
                                Logcat.i("登录来呀 = >", "");
                                // Every other type, LoginResultEntity included, is parsed into
                                // entityType here.
                                Gson gson = new Gson();
                                try {
                                    entity = gson.fromJson(result, entityType);
                                } catch (Exception e) {
                                    // The same text is parsed again as EntityObjectString, to read
                                    // its status and result strings.
                                    Logcat.i("解析数据失败 = >", e.getMessage());
                                    //如果是302错误就跳转登陆页
                                    EntityObjectString eobjString = gson.fromJson(result, EntityObjectString.class);
                                    // A 302 status whose result is "/user-login.html" fires the
                                    // application's auto broadcast and passes the string entity
                                    // on. Other parse failures are reported as failure 199.
                                    if (Integer.parseInt(eobjString.status) == Constants.HTTP_REQUEST_NOT_LOGIN
                                            && eobjString.result.equals(Constants.NOT_LOGIN_REPONSE_RESULT)) {
                                        Logcat.i("context = >", "context = " + mContext.toString());
                                        // Casts the application context to AllApplication, so the
                                        // app must run with that Application class.
                                        AllApplication ap = (AllApplication) mContext.getApplicationContext();
                                        ap.sendAutoBroadCast();
                                        // In this case the callback's success path receives an
                                        // EntityObjectString rather than an instance of
                                        // entityType.
                                        callback.onSucess(eobjString);
                                    } else {
                                        callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, mContext.getResources().getString(R.string.toast_network_exception));
                                    }
                                    return;

                                }
                            }

                            // Runs only after the login reply parsed, so a login that reached the
                            // 302 branch saves no cookie.
                            if (entityType.toString().equals(LoginResultEntity.class.toString())) { //当网络请求登录方法让其保存cookie
                                List<Cookie> cookies = cookieStore.getCookies();
                                if (!cookies.isEmpty()) {
                                    Logcat.i("Cookie", "Cookie不为空");
                                    // Walks from the last cookie to the first, and each save
                                    // overwrites the one before. With cookies [A, B], B is saved,
                                    // then A, so A's value stays. Each cookie's value is saved
                                    // whatever the cookie's name.
                                    for (int i = cookies.size(); i > 0; i--) {
                                        AppConfig.saveUserSession(mContext, cookies.get(i - 1).getValue());
                                        Logcat.i("Cookie", "sid=" + AppConfig.getUserSession(mContext));
                                    }
                                } else {
                                    Logcat.i("Cookie", "Cookie为空");
                                }

                            }

                            // Null for UserListEntity and BankList, whose JSON was stored instead.
                            callback.onSucess(entity);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Every transport failure is reported as a connect timeout, whatever
                            // its actual cause.
                            String toast = mContext.getResources().getString(R.string.toast_connect_timeout);
                            callback.onFailure(Constants.HTTP_REQUEST_CONNECT_TIMEOUT, toast);
                            Logcat.i("服务器返回失败 = >", msg);

                        }
                    });
        } else {
            if (callback != null) {
                // The offline case reuses the network-exception code and text that the success
                // handler uses for unreadable bodies.
                String toast = mContext.getResources().getString(R.string.toast_network_exception);
                callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, toast);
            }
        }
    }


    /**
     * 无数据获取
     */
    public void httpGet(final Context context, String serviceName,//serviceName是完整网址
                        final Type entityType, final RequestResultCallBack callback) {
        // serviceName is used as the complete URL, with no base prefix and no parameters.
        Logcat.i("httpGet1 = ", serviceName);
        boolean isConnectioned = Tools.checkNetworkEnable(context);
        if (isConnectioned) {
            HttpUtils httpUtils = new HttpUtils();
            // Sends null params, so only what is already in the URL reaches the server.
            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, serviceName,
                    null, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // Rejects non-object bodies before Gson runs, reusing the
                            // network-exception code and text.
                            try {
                                // 仅校验返回内容是否为JSON
                                new JSONObject(result);
                            } catch (JSONException e) {
                                String toast = context.getResources().getString(R.string.toast_network_exception);
                                callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, toast);
                                return;
                            }
                            Gson gson = new Gson();
                            EntityObject entity = null;

                            try {
                                entity = gson.fromJson(result, entityType);
                            } catch (Exception e) {
                                Logcat.i("httpGet2= >", e.getMessage());
                                String toast = context.getResources().getString(R.string.toast_network_exception);
                                // A body that is valid JSON but does not fit entityType reports
                                // the same code as a non-JSON body.
                                callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, toast);
                                return;

                            }
                            callback.onSucess(entity);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            String toast = context.getResources().getString(R.string.toast_connect_timeout);
                            // As in httpPost, any transport failure is reported as a connect
                            // timeout.
                            callback.onFailure(Constants.HTTP_REQUEST_CONNECT_TIMEOUT, toast);
                            Logcat.i("httpGet2  = >", error.toString());
                        }
                    });
        } else {
            if (callback != null) {
                String toast = context.getResources().getString(R.string.toast_network_exception);
                callback.onFailure(Constants.HTTP_REQUEST_NET_WORK_EXCEPTION, toast);
            }
        }
    }


    /**
     * Posts form fields through loopj with no connectivity check. Both outcomes reach the caller
     * through mCallback, not through the callback parameter.
     */
    public void uploadAsyn(Context context, RequestParams params,
                           final String mothed, final Type entityType,
                           RequestResultCallBack callback) {

        mCallback = callback;

        Logcat.i("uploadAsyn", "开始上传头像");

        // The method name goes in the query string. For example, mothed "upload" gives base +
        // "?method=upload".
        String serviceName = ContextConfig.getInstance().getApiUrl() + "?method=" + mothed;
        // Only the name/value body pairs are copied. Query-string pairs and headers added to
        // params are not sent.
        List<NameValuePair> bodyParams = params.getBodyParams();
        com.loopj.android.http.RequestParams uploadParams = new com.loopj.android.http.RequestParams();
        // Copies each xUtils body pair into the loopj parameters. Repeated names go through put
        // one after another.
        for (NameValuePair param : bodyParams) {
            uploadParams.put(param.getName(), param.getValue());
        }
        Logcat.i("uploadAsyn", uploadParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // A JSON object reply reaches the onSuccess(JSONObject) overload below, which parses it
        // and notifies mCallback.
        client.post(serviceName, uploadParams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {

                super.onFailure(e, errorResponse);
                Logcat.i("uploadAsyn", "修改头像失败" + errorResponse);
                // Reports code -1 with the server's error JSON as the message.
                mCallback.onFailure(-1, errorResponse.toString());
            }

            @Override
            public void onStart() {
                Logcat.i("uploadAsyn", "开始上传");
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {

                // Only logs; mCallback is never notified from this overload.
                super.onSuccess(content);
                Logcat.i("uploadAsyn", "修改头像成功");

            }

            @Override
            public void onSuccess(JSONObject response) {
                Logcat.i("uploadAsyn", "修改头像成功" + response);
                EntityObject entity = null;
                Gson gson = new Gson();
                try {
                    // The parsed JSONObject is turned back into text so Gson can map it onto
                    // entityType.
                    entity = gson.fromJson(response.toString(), entityType);//处理响应
                } catch (Exception e) {
                    // A reply that does not fit entityType is reported with its raw JSON text as
                    // the message.
                    mCallback.onFailure(-1, response.toString());
                    return;
                }
                mCallback.onSucess(entity);
            }

        });

    }


    /**
     * Blocks on a new background thread, so mCallback is invoked on that thread, not the main
     * thread. There is no connectivity check.
     */
    public void HttpPOST(final String method, final RequestParams params,
                         final Type entityType, RequestResultCallBack callback) {
        mCallback = callback;
        // Built for logging only. For method "save" with query [a=1], it logs
        // "base?method=save&a=1". The request itself uses newUrl without the query pairs.
        String serviceName = ContextConfig.getInstance().getApiUrl() + "?method=" + method;
        serviceName += "&" + params.getQueryStringParams().toString()//url与参数拼接
                .replaceAll("\\[", "")
                .replaceAll("]", "")
                .replaceAll(", ", "&");
        Logcat.i("请求服务器参数 (上传数据)= >", serviceName);
        new Thread() {
            @Override
            public void run() {

                String newUrl = ContextConfig.getInstance().getApiUrl() + "?method=" + method;
                URL url;
                // Stays "0" when the server answers with a code other than 200. That value then
                // becomes the failure message.
                String result = "0";
                String encoding = "UTF-8";

                try {
                    url = new URL(newUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection(); // 创建一个HTTP连接
                    // Output must be enabled before getOutputStream, or the form body cannot be
                    // written.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    OutputStream out = conn.getOutputStream();
                    // Body pairs are sent form-encoded in UTF-8. For example, "name" with value "a
                    // b" is written as "name=a+b".
                    out.write(URLEncodedUtils.format(params.getBodyParams(), encoding).getBytes(encoding));
                    out.close();
                    Logcat.i(tag, "写入数据流完成");

                    int responseCode = conn.getResponseCode();
                    Logcat.i(tag, "写入数据流完成" + responseCode);
                    // Any other status falls through to onFailure(-1, "0") below.
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        StringBuffer sb = new StringBuffer();
                        String readLine;
                        BufferedReader responseReader = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), encoding));
                        // readLine drops line breaks, so the reply is joined into a single line
                        // before parsing.
                        while ((readLine = responseReader.readLine()) != null) {
                            sb.append(readLine);
                        }
                        responseReader.close();
                        result = sb.toString();
                        Logcat.i(tag, result);
                        Gson gson = new Gson();
                        // Gson errors here jump to the catch. An exception thrown from
                        // mCallback.onSucess is caught the same way, and onFailure then runs too.
                        EntityObject entity = gson.fromJson(result, entityType);//处理响应
                        mCallback.onSucess(entity);
                        return;
                    }

                } catch (Exception e) {
                    // Any exception replaces the message with the upload-failed text before the
                    // failure call below.
                    result = "上传失败";
                    Logcat.i(tag, "上传失败" + e.toString());
                }
                // Reached on a non-200 status or any exception; a 200 reply returns earlier.
                mCallback.onFailure(-1, result);
                Logcat.i(tag, "上传失败" + result);
            }
        }.start();
    }
}
