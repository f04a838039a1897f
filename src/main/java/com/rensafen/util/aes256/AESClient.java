/*
 * Wraps javax.crypto AES with one fixed key, turning UTF-8 text into Base64 ciphertext and back,
 * and hex-encodes MD5 digests. The key spec is the only state: init fills it, and encryp and
 * decryp read it, each making a fresh Cipher per call. Errors are handled asymmetrically: encryp
 * and getMD5 rethrow as IllegalStateException, while decryp answers null.
 */
package com.rensafen.util.aes256;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (ECB, PKCS5 填充, Base64 文本) 加解密和 MD5 签名, 登录协议用它加密手机号和密码。
 * 密钥是与服务端共用的 32 字节密钥, init 之后才能使用。
 */
public class AESClient {

	/** 与服务端共用的 256 位密钥 */
	private static final String KEY = "rensafen-xsh-login-aes256-key-01";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private SecretKeySpec keySpec;

	public void init() {
		try {
			// The UTF-8 bytes of the key string form the key, so their count sets the key size;
			// AES accepts only 16, 24 or 32 bytes.
			keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 加密, 返回 Base64 文本; value 为 null 时返回 null
	 */
	public String encryp(String value) {
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Without init, keySpec is null, and the failure from cipher.init surfaces as
			// IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// NO_WRAP keeps the Base64 on one line, and decryp decodes with the same flag.
			return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密 encryp 的结果; 不是合法密文时返回 null
	 */
	public String decryp(String value) {
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, wrong padding, a different key or a missing init all end here, so null
			// can mean any of them.
			return null;
		}
	}

	/**
	 * MD5 摘要, 32 位小写十六进制
	 */
	public String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns the signed byte into 0-255, so byte -1 prints as ff rather than
				// ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
