/*
 * Part of the lending-server replacement (see LendingServer): smsApi.do. The phone is not
 * rebuilt: each code goes to the server's log. Codes asked for before login come as `args`, an
 * RSA-encrypted JSON {smsType, smsPhone} (Base64, then Base64 and URL-encoded again by the app);
 * codes for a logged-in user's own phone come as `smsType` with the session cookie.
 */
package lendingserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;

class SmsMethods {

    /** What the app compares a session time-out with (string cash_verify_session_time_out). */
    static final String SESSION_TIME_OUT = "登录已超时，请重新登录";

    static void register(LendingServer s) {
        LendingServer.Method byArgs = SmsMethods::sendByArgs;
        s.method("smsApi.do", "", false, byArgs);
        s.method("smsApi.do", "args", false, byArgs);
        s.method("smsApi.do", "register", false, c -> {
            if (c.user() == null) {
                return Reply.fail(500, SESSION_TIME_OUT);
            }
            return sent(c.store.sendSms(c.user().phone, c.param("smsType")));
        });
    }

    static Reply sendByArgs(Call c) {
        JSONObject args;
        try {
            args = new JSONObject(decrypt(c.param("args")));
        } catch (Exception e) {
            return Reply.fail(500, "参数错误");
        }
        String phone = args.optString("smsPhone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(500, "手机号码格式不正确");
        }
        return sent(c.store.sendSms(phone, args.optString("smsType")));
    }

    private static Reply sent(Store.Sms sms) {
        return Reply.ok(null).top("smsRandom", sms.smsRandom);
    }

    /** Undoes the app's URL-encoding and two Base64 layers, then the RSA blocks, with the private key. */
    static String decrypt(String args) throws Exception {
        String outer = URLDecoder.decode(args, StandardCharsets.UTF_8);
        String inner = new String(Base64.getMimeDecoder().decode(outer), StandardCharsets.UTF_8);
        byte[] data = Base64.getMimeDecoder().decode(inner);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Encrypts with the private key, in blocks, for the app's RSAEncryptUtils.decrypt. */
    static String encrypt(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 245) {
            out.write(cipher.doFinal(data, i, Math.min(245, data.length - i)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static PrivateKey privateKey() throws IOException, java.security.GeneralSecurityException {
        String key = Files.readString(Path.of("stubs/server/rsa_private_key.txt")).trim();
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
    }
}
