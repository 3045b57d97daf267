/*
 * Stand-in for the payment SDK's BaseHelper: a small working replacement for the helpers
 * RechargeActivity calls (sorted parameter string of an order, JSON of an object, parsing a
 * result string, and a message dialog).
 */
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    private BaseHelper() {
    }

    /** The order's non-empty fields except sign, sorted by name and joined as "k=v&k2=v2". */
    public static String sortParam(PayOrder order) {
        Map<String, String> fields = new TreeMap<String, String>();
        for (Field f : PayOrder.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getType() != String.class) {
                continue;
            }
            f.setAccessible(true);
            try {
                fields.put(f.getName(), (String) f.get(order));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return joinSorted(fields);
    }

    /** The given name/value pairs without sign and empty values, sorted by name, as "k=v&k2=v2". */
    static String joinSorted(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** The object's fields as a JSON object (null fields left out). */
    public static String toJSONString(Object obj) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(obj);
    }

    /** The string as a JSON object, or an empty object when it is not one. */
    public static JSONObject string2JSON(String str) {
        if (str == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void showDialog(Activity context, String title, String message, int iconRes) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
