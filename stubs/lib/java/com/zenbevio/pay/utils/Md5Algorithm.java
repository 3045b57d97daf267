/*
 * Stand-in for the payment SDK's Md5Algorithm: a small working replacement. sign(content, key) is
 * the lowercase hex MD5 of content + "&key=" + key (UTF-8).
 */
package com.zenbevio.pay.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Algorithm {

    private static final Md5Algorithm INSTANCE = new Md5Algorithm();

    private Md5Algorithm() {
    }

    public static Md5Algorithm getInstance() {
        return INSTANCE;
    }

    public String sign(String content, String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
