/*
 * Stand-in for the payment SDK's ResultChecker: a small working replacement. checkSign() returns
 * 2 when the result's sign equals the MD5 signature (Md5Algorithm, key PARTNER_KEY) of the
 * result's other non-empty fields sorted by name, and 1 otherwise.
 */
package com.zenbevio.pay.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultChecker {

    /** The key that payment results are signed with (shared with MobileSecurePayer). */
    static final String PARTNER_KEY = "stand-in-partner-key";

    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public int checkSign() {
        JSONObject obj;
        try {
            obj = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        String sign = obj.optString("sign");
        if (sign.length() == 0) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        Map<String, String> fields = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            fields.put(k, obj.optString(k));
        }
        String expected = Md5Algorithm.getInstance().sign(BaseHelper.joinSorted(fields), PARTNER_KEY);
        return expected.equals(sign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
    }
}
