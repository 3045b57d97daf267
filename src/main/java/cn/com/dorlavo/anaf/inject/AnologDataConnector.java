/*
 * Serves canned responses from the app's assets in place of a network call, with the same openUrl
 * contract as the live connector. It first walks the request parameters only to reject image
 * values of an unsupported type, then reads the text file named after the "_@port" value, logs it
 * and returns it unchanged.
 */
package cn.com.dorlavo.anaf.inject;

import android.content.Context;
import android.util.Log;

import cn.com.dorlavo.anaf.model.bean.MyBean;
import cn.com.dorlavo.anaf.model.net.NetUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnologDataConnector implements INetConnector {

    @Override
    public String openUrl(MyBean pro, Context context) throws Exception {
        pro.getString("_@url");

        if (pro != null) {
            Set<Map.Entry<String, Object>> set = pro.entrySet();
            Iterator<Map.Entry<String, Object>> kets = set.iterator();
            // Internal "_@" keys, null values and JSONObject values are passed over, and no
            // parameter changes which file is read.
            while (kets.hasNext()) {
                Map.Entry<String, Object> param = kets.next();
                String key = param.getKey();
                if (key.startsWith("_@")) {
                    continue;
                }
                if (param.getValue() == null) {
                    continue;
                }

                // Image parameters must be a String, a byte[] or the list that
                // FRequestEntity.addImageFilePathParam and addImageByteParam build. Any other
                // non-null type throws before any asset is read.
                if (key.startsWith("Img_P")) {
                    Object pValue = param.getValue();

                    if (!(pValue instanceof String) && !(pValue instanceof byte[]) && !(pValue instanceof List)) {
                        throw new RuntimeException("图片参数类型只接受String和byte[]。当前类型错误："
                                + pValue.getClass().getName());
                    }
                    continue;
                }

                boolean isJsonParam = param.getValue() instanceof JSONObject;
                if (isJsonParam) {
                    continue;
                }

            }

        }

        String port = pro.getString("_@port");

        // FRequestEntity seeds "_@port" with the business type name, so a type LOGIN reads
        // "AnologData/LOGIN.txt"; a missing asset makes open throw out of openUrl.
        InputStream in = context.getAssets().open("AnologData/" + port + ".txt");

        String data_json = NetUtil.read(in);

        try {
            // toString(1) pretty-prints with a one-space indent for the log only; text that is not
            // a JSON object, such as an array, fails to parse and is logged raw.
            Log.d("net", "假数据访问 response=" + new JSONObject(data_json).toString(1));
        } catch (JSONException e) {// 兼容json数组形式
            Log.d("net", "假数据访问 response=" + data_json);
        }

        return data_json;
    }

}
