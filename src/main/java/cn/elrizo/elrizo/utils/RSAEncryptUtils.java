/*
 * Encrypts and decrypts text with RSA under the embedded public key, cutting the bytes into blocks
 * that the key size allows. encrypt turns UTF-8 text into Base64 without line breaks, and decrypt
 * turns Base64 back into UTF-8 text. Both return null on any failure, whether of the key or of the
 * input.
 */
package cn.elrizo.elrizo.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密：用服务器的公钥加密发给服务器的数据，解密服务器用私钥加密返回的数据
 */
public class RSAEncryptUtils {

	/** 服务器公钥（X.509，Base64） */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxwOsO98Qc8hfYtkPHFzQyH/lQ50NGHORKuNvDG8KadUxXqIKjY2x8Yha71VlP4GMZkHxFpNzTdOjXWgP1JnOhweZb1fImp15S6hK1ycEwobYIYHjhAdbfqIvqFRg6ek4mgtMQ/qplmZ0Nmi9yFolIZ2OXoZvim21OuM6vZzNdcJZkc+OrVsuXQq862x9uM0N+4YMB1ZLWLvanGiSPpdGjrckvIztcRH/bSXVCvhtcKut8/mrJqlUqolYa9IZ8SUwWXCT/Zxyp9nWoIqoVtBkenwWm6PIhtlW/c8Gt5yJepoteeAdofHfyiV0+tB1OuHHBAxOWkhXnwCgpjqVfrFkvQIDAQAB";

	private static final String ALGORITHM = "RSA";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** PKCS1 填充占用的字节数 */
	private static final int PADDING_SIZE = 11;

	/**
	 * The key is parsed again from its Base64 X.509 form on every call; nothing is cached.
	 */
	private static RSAPublicKey getPublicKey() throws Exception {
		byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
		return (RSAPublicKey) publicKey;
	}

	/**
	 * 公钥加密：明文按 UTF-8 取字节，超过一块时分段加密，密文拼接后 Base64 编码返回
	 */
	public static String encrypt(String data) {
		try {
			RSAPublicKey publicKey = getPublicKey();
			int keySize = (publicKey.getModulus().bitLength() + 7) / 8;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] input = data.getBytes("UTF-8");
			// Key length in bytes is (bits + 7) / 8, and PKCS#1 padding takes 11 of them. A
			// 1024-bit modulus gives 128, so plaintext blocks are at most 117 bytes, and 300 bytes
			// go as 117, 117 and 66, giving 384 bytes of ciphertext.
			byte[] output = doFinalByBlock(cipher, input, keySize - PADDING_SIZE);
			return Base64.encodeToString(output, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 公钥解密：服务器用私钥分段加密后 Base64 编码的数据，解密为 UTF-8 字符串；失败时返回 null
	 */
	public static String decrypt(String data) {
		try {
			RSAPublicKey publicKey = getPublicKey();
			int keySize = (publicKey.getModulus().bitLength() + 7) / 8;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			byte[] input = Base64.decode(data, Base64.DEFAULT);
			// Each ciphertext block is exactly the key length, so the input is cut every keySize
			// bytes.
			byte[] output = doFinalByBlock(cipher, input, keySize);
			return new String(output, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] doFinalByBlock(Cipher cipher, byte[] input, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offset = 0;
		// Empty input skips the loop and yields an empty array, so encrypt("") returns an empty
		// string.
		while (offset < input.length) {
			int len = Math.min(blockSize, input.length - offset);
			// doFinal resets the cipher after each block, which lets the same cipher handle the
			// next one.
			out.write(cipher.doFinal(input, offset, len));
			offset += len;
		}
		return out.toByteArray();
	}
}
