/*
 * A process-wide singleton that turns the server's reply text into the library's ResponseEntity
 * and maps transport errors to short messages. buildResponseEntity reads success, not-logged-in
 * and the error text from the JSON body's status and desc fields.
 */
package cn.elrizo.elrizo.utils.business;

import cn.com.dorlavo.anaf.inject.FPortBusiness;
import cn.elrizo.elrizo.utils.Constants;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class PortBusiness extends FPortBusiness {

    private static PortBusiness instance;
    private PortBusiness() {
        super();
    }

    public static PortBusiness getInstance() {
        if (instance == null) {
            instance = new PortBusiness();
        }
        return instance;
    }

    /**
     * 后台返回的数据结果 封装
     */
    @Override
    protected void buildResponseEntity(ResponseEntity responseEntity, String response) throws JSONException {

        JSONObject jsonObject;
        try {
             jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            // Retries from the first '{', so a reply such as abc{"status":200} still parses.
            int startCharIndex = response.indexOf("{");
            String result = response.substring(startCharIndex);
            jsonObject = new JSONObject(result);
        }

        responseEntity.response = jsonObject;
        // A missing status becomes "0", which is neither 200 nor 302. The reply is then treated as
        // an error, with errorInfo taken from desc.
        responseEntity.errorCode = String.valueOf(jsonObject.optInt("status"));
        responseEntity.isSucceed = responseEntity.errorCode.equals(Constants.HTTP_REQUEST_SUCCESS_CODE + "");
        responseEntity.is302 = responseEntity.errorCode.equals(Constants.HTTP_REQUEST_NOT_LOGIN + "");
        if (!responseEntity.is302) {
            if (!responseEntity.isSucceed)
                responseEntity.errorInfo = jsonObject.optString("desc");
        }

    }

    @Override
    protected String getErrorInfo(String e) {

        if (e.contains(ConnectTimeoutException.class.getName()) || e.contains(SocketTimeoutException.class.getName())) {

            e = "连接服务器超时！";

        } else if (e.length() > 15) {

            e = "无法连接服务器！";
        }
        return e;
    }

}
