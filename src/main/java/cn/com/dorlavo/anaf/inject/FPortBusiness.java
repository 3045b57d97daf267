/*
 * Runs one request through the shared NetQueueManage and turns the raw reply into callbacks on the
 * request's handler. startBusiness lets the request fill its parameters, queues it, and on reply
 * has the subclass parse the text into a ResponseEntity. It then caches the raw text, merges paged
 * lists and reports either success or an error message. Subclasses supply buildResponseEntity and
 * may override getErrorInfo.
 */
package cn.com.dorlavo.anaf.inject;

import android.text.TextUtils;

import cn.com.dorlavo.anaf.control.FK;
import cn.com.dorlavo.anaf.control.IResponseListener;
import cn.com.dorlavo.anaf.model.bean.JSONArrayHelper;
import cn.com.dorlavo.anaf.model.net.NetQueueManage;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FPortBusiness {
    /**
     * Result of one reply. It starts as a success, and either the parse step or a transport error
     * turns it into a failure.
     */
    public static class ResponseEntity {
        public FRequestEntity requestEntity;
        public boolean isSucceed;
        /** 描述信息 */
        public String errorInfo;
        /** 错误代码 */
        public String errorCode;
        public JSONObject response;
        public boolean is302;
        public Object session;

        public ResponseEntity(FRequestEntity requestEntity, Object session) {
            this.isSucceed = true;
            this.is302 = false;
            this.requestEntity = requestEntity;
            if (session != null) {
                System.out.println("session=" + session.toString());
            }
            this.session = session;
        }
    }

    protected FPortBusiness() {
    }

    /**
     * onStartBusiness runs before the push so the subclass can add parameters first; the session
     * object travels untouched to the handler callbacks.
     */
    public final void startBusiness(final FRequestEntity requestEntity, final Object session) {

        requestEntity.onStartBusiness();

        if (session != null) {
            System.out.println("session=" + session.toString());
        }
        NetQueueManage.getInstance().pushRequest(requestEntity.requestParam, requestEntity.getContext(),
                new IResponseListener() {

                    @Override
                    public void onResponse(String response, String exceptionClassName) {
                        // An empty exceptionClassName means the transport succeeded; anything
                        // thrown while parsing is recorded as a failure whose errorCode is the
                        // exception's class name.
                        ResponseEntity responseEntity = new ResponseEntity(requestEntity, session);

                        if (TextUtils.isEmpty(exceptionClassName)) {
                            try {
                                buildResponseEntity(responseEntity, response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseEntity.isSucceed = false;
                                responseEntity.errorCode = e.getClass().getName();
                            }
                        } else {
                            responseEntity.isSucceed = false;
                            responseEntity.errorCode = exceptionClassName;
                        }

                        // With isHandlerResponse false the reply is dropped silently, with no
                        // cache write and no callback; a request flagged "_@isCansel" is dropped
                        // the same way.
                        if (requestEntity.isHandlerResponse) {

                            boolean isCansel = requestEntity.getRequestParam().getBoolean("_@isCansel", false);

                            if (isCansel) {
                                return;
                            }

                            if (responseEntity.isSucceed) {

                                // The raw reply string is saved, before any paging merge below.
                                if (requestEntity.requestParam.getCacheType("_@cacheType")
                                        != FK.request.control.CacheType.noneCache) {
                                    SuperInjectFactory.lookupNetCacheManage().save(requestEntity.getContext(),
                                            requestEntity.requestParam, response);
                                }

                                /*
                                 * 合并分页数据
                                 */
                                if (requestEntity.listRequestParams != null) {
                                    // For a next-page request, the new page's items under listKey
                                    // are passed to JSONArrayHelper.addAll on the previous
                                    // response's array, and the handler then gets lastRsponse; if
                                    // the previous response has no such array, the new page is
                                    // reported alone.
                                    if (requestEntity.listRequestParams.lastRsponse != null) {
                                        String listKey = requestEntity.listRequestParams.listKey;
                                        JSONArray oldArray = requestEntity.listRequestParams.lastRsponse
                                                .optJSONArray(listKey);
                                        if (oldArray != null) {
                                            JSONArrayHelper oldData = new JSONArrayHelper(oldArray);

                                            JSONArray newdata = responseEntity.response.optJSONArray(listKey);
                                            oldData.addAll(newdata);

                                            responseEntity.response = requestEntity.listRequestParams.lastRsponse;
                                        }
                                    }
                                }

                                requestEntity.handle.onSucceed(requestEntity.businessType, false, responseEntity.response,
                                        session);
                            } else {
                                // The message falls back from errorInfo to getErrorInfo(errorCode)
                                // and then to a prefixed code. The default getErrorInfo returns
                                // the code itself, so a java.net.SocketTimeoutException failure
                                // shows that class name, and the last fallback appears only when
                                // the code is empty.
                                String err = responseEntity.errorInfo;
                                if (TextUtils.isEmpty(err)) {
                                    err = getErrorInfo(responseEntity.errorCode);
                                    if (TextUtils.isEmpty(err)) {
                                        err = "错误代码：" + responseEntity.errorCode;
                                    }
                                }
                                requestEntity.handle.onErrorResult(requestEntity.businessType, responseEntity.errorCode,
                                        err, session);
                            }
                        }
                    }
                });
    }

    /**
     * Override to map error codes to readable text; an empty return lets the caller fall back to
     * the prefixed code.
     */
    protected String getErrorInfo(String errorCode) {
        return errorCode;
    }

    /**
     * Fills re from the reply text; re.response is what the success callback and the paging merge
     * read, and any exception thrown marks the request failed.
     */
    protected abstract void buildResponseEntity(ResponseEntity re, String response) throws Exception;
}
