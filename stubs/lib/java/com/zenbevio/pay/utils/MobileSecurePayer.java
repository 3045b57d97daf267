/*
 * Stand-in for the payment SDK's MobileSecurePayer. THIS IS A BILLING STAND-IN: the payment
 * service is not rebuilt, no payment is made, and pay() answers UNPAID unless a test sets it.
 *
 * By default pay() posts to the Handler a Message (what = the given what, obj = a JSON String)
 * saying the user cancelled: {"ret_code":"1006","ret_msg":"用户中途取消支付"}.
 *
 * Only a test's own call to answerPaidForTest(true) makes it answer paid (nothing in the app
 * calls it). Then it first POSTs the order JSON (application/json) to the order's notify_url with
 * java.net.HttpURLConnection on a worker thread, and only if that notice is accepted (a 2xx reply
 * whose JSON body has ret_code "0000", as the merchant answers a notice it takes) answers
 * with ret_code "0000", result_pay "SUCCESS" and the order's oid_partner, no_order and
 * money_order, signed so that ResultChecker.checkSign() gives 2. If the notice fails it answers
 * unpaid as above.
 */
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    private static volatile boolean sAnswerPaid = false;

    /** For tests only: true makes pay() notify the order's notify_url and answer paid. */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    public void pay(final String payJson, final Handler handler, final int what, Activity activity,
                    boolean isTestMode) {
        if (!sAnswerPaid) {
            answer(handler, what, unpaidResult());
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    JSONObject order = new JSONObject(payJson);
                    if (postNotice(order.optString("notify_url"), payJson)) {
                        result = paidResult(order);
                    } else {
                        result = unpaidResult();
                    }
                } catch (JSONException | IOException | RuntimeException e) {
                    result = unpaidResult();
                }
                answer(handler, what, result);
            }
        }, "pay-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void answer(Handler handler, int what, String result) {
        handler.obtainMessage(what, result).sendToTarget();
    }

    /** POSTs the order JSON to the notify URL; true when the reply is 2xx with ret_code "0000". */
    private static boolean postNotice(String notifyUrl, String payJson) throws IOException {
        if (notifyUrl == null || notifyUrl.length() == 0) {
            return false;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] body = payJson.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
                return "0000".equals(BaseHelper.string2JSON(reply.toString("UTF-8")).optString("ret_code"));
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String unpaidResult() {
        try {
            JSONObject r = new JSONObject();
            r.put("ret_code", "1006");
            r.put("ret_msg", "用户中途取消支付");
            return r.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String paidResult(JSONObject order) throws JSONException {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("ret_code", "0000");
        fields.put("ret_msg", "交易成功");
        fields.put("result_pay", "SUCCESS");
        fields.put("oid_partner", order.optString("oid_partner"));
        fields.put("no_order", order.optString("no_order"));
        fields.put("money_order", order.optString("money_order"));
        String sign = Md5Algorithm.getInstance().sign(BaseHelper.joinSorted(fields), ResultChecker.PARTNER_KEY);
        JSONObject r = new JSONObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            r.put(e.getKey(), e.getValue());
        }
        r.put("sign", sign);
        return r.toString();
    }
}
