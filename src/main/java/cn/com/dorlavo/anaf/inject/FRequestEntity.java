/*
 * Base class for one request. It keeps the business type, the handler, an application context and
 * a MyBean of parameters seeded with "_@port" set to the business type name, plus optional paging
 * state. Keys starting "_@" carry internal settings and keys starting "Img_P" carry images;
 * buildRequest and the connectors skip both when handling ordinary parameters.
 */
package cn.com.dorlavo.anaf.inject;

import android.content.Context;

import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.com.dorlavo.anaf.model.bean.MyBeanFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FRequestEntity<EBusinessType extends Enum<EBusinessType>> {
    /**
     * Paging state: the previous page's response and the key of the array that FPortBusiness
     * appends the next page to.
     */
    public static class ListRequestParams {
        public JSONObject lastRsponse;
        public String listKey;

        public ListRequestParams(JSONObject lastRsponse, String listKey) {
            this.lastRsponse = lastRsponse;
            this.listKey = listKey;
        }
    }

    protected EBusinessType businessType;
    protected FIBusinessHandle<EBusinessType> handle;
    protected FRequestEntity(EBusinessType businessType, FIBusinessHandle<EBusinessType> handler) {
        this.businessType = businessType;
        this.handle = handler;
        // The handler must supply a context; only its application context is kept, so the entity
        // holds no Activity reference.
        if (handler.getContext() == null) {
            throw new RuntimeException("IBusinessHandle接口getContext()不能返回null");
        }
        context = handler.getContext().getApplicationContext();
        requestParam = MyBeanFactory.createEmptyBean();
        requestParam.putString("_@port", businessType.toString());
    }

    private Context context;

    protected MyBean requestParam;

    protected boolean isHandlerResponse = true;

    protected ListRequestParams listRequestParams;

    protected FRequestEntity(EBusinessType businessType, FIBusinessHandle<EBusinessType> handler,
            ListRequestParams listRequestParams) {
        this(businessType, handler);
        this.listRequestParams = listRequestParams;
    }

    public final MyBean getRequestParam() {
        return requestParam;
    }

    public abstract void onStartBusiness();

    public void addImageFilePathParam(String path) {
        addImageFilePathParam(path, 1);
    }

    /**
     * Every image, whether a path or bytes, goes into one ArrayList under "Img_P.png". The first
     * call creates the list and later calls append to it; if a non-list value is already under
     * that key, the call does nothing.
     */
    private void addImageFilePathParam(Object path, int imgType) {
        String imgParamKey = "Img_P.png";
        if (requestParam.containsKey(imgParamKey)) {
            if (requestParam.get(imgParamKey) instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<Object> paths = (ArrayList<Object>) requestParam.get(imgParamKey);
                paths.add(path);
            }
        } else {
            ArrayList<Object> paths = new ArrayList<Object>();
            paths.add(path);
            requestParam.put(imgParamKey, paths);
        }
    }

    public void addImageByteParam(byte[] path) {
        addImageFilePathParam(path, 2);
    }

    /**
     * Folds every ordinary non-null parameter into one JSON object, stored as a string under
     * buildObjectRequestParamKey, while "_@", "Img_P" and null entries stay as they are. For
     * example, {"_@port":"LOGIN","name":"a"} with key "data" becomes
     * {"_@port":"LOGIN","data":"{\"name\":\"a\"}"}. With nothing to fold, no key is added.
     */
    public static void buildRequest(MyBean requestParamActive, String buildObjectRequestParamKey) {
        if (requestParamActive != null) {
            JSONObject object = new JSONObject();
            Set<String> keys = requestParamActive.keySet();
            List<String> removKey = new ArrayList<String>();
            for (String key : keys) {
                if (key.startsWith("_@")) {
                    continue;
                }
                if (key.startsWith("Img_P")) {
                    continue;
                }
                boolean isNull = requestParamActive.get(key) == null;
                if (isNull) {
                    continue;
                }

                try {
                    object.put(key, requestParamActive.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Keys are removed only after the loop, because removing them while iterating the
                // key set would break the iteration.
                removKey.add(key);
            }
            if (removKey.size() > 0) {
                for (String key : removKey) {
                    requestParamActive.remove(key);
                }
                requestParamActive.put(buildObjectRequestParamKey, object.toString());

            }

        }
    }

    public EBusinessType getBusinessType() {
        return businessType;
    }

    public final Context getContext() {
        return context;
    }

    public void setListRequestParams(ListRequestParams listRequestParams) {
        this.listRequestParams = listRequestParams;
    }
}
