/*
 * Encrypts and decrypts text with AES in CBC mode; the output is the Base64 form of a 16-byte IV
 * followed by the ciphertext. Both directions derive the same key from a fixed passphrase, so text
 * made by encrypt can be read back by decrypt.
 */
package com.ralderel.core.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * 对称加密（设置导出文件 &lt;AppCode&gt;_Setting.cfg 用）：AES/CBC，密钥取自固定口令，
 * 随机 IV 放在密文前，整体 Base64 文本。
 */
public final class CryptoUtil {

	private static final String TRANSFORM = "AES/CBC/PKCS5Padding";

	private static SecretKeySpec key() throws Exception {
		// The 16-byte MD5 digest serves directly as an AES-128 key.
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest("RaldeRel_Setting".getBytes("UTF-8")), "AES");
	}

	public static String encrypt(String text) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV for each call makes equal texts encrypt differently; a null text fails
			// and is rethrown as IllegalStateException.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORM);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] all = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(body, 0, all, iv.length, body.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解密 encrypt 的结果；文本无法解密时返回 "" */
	public static String decrypt(String text) {
		try {
			byte[] all = Base64.decode(text.trim(), Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(TRANSFORM);
			// The first 16 bytes are the IV and the rest is the ciphertext. Any error, including
			// null, bad Base64, too-short input or wrong padding, yields an empty string.
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
