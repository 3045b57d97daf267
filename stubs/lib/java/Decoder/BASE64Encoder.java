/*
 * Stand-in for Decoder.BASE64Encoder: a small working replacement, encode() gives standard
 * Base64 (java.util.Base64, no line breaks).
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
