/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the iv field for
 * both directions. Ciphertext is carried as text through this package's Base64 class. The
 * one-argument methods use the class's built-in key. Key and message bytes use the platform
 * default charset, so both directions must run under the same one.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	public static final String TAG = "DESUtil";
	private static final String ENCRYPT_KEY = "CHANGEME";
	public static String encrypt(String message){
		return encrypt(message,ENCRYPT_KEY);
	}
	public static String decrypt(String message){
		return decrypt(message,ENCRYPT_KEY);
	}
	/**
	 * 通过DES算法加密
	 * @param message
	 * @param key
	 * @return
	 */
	public static String encrypt(String message, String key) {
		// Null or empty input, and any failure, return the message unchanged rather than null.
		String result = message;
		try {
			if (message != null && message.length() != 0) {
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				byte[] encryptedData = cipher.doFinal(message.getBytes());
				result = Base64.encode(encryptedData);
			}
		} catch (Exception ex) {
			Logger.error(TAG, "通过DES算法加密异常:" + message);
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Shared by encrypt and decrypt; both sides must use the same IV, or the first decrypted block
	 * comes out wrong.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * 通过DES算法解密
	 * @param message
	 * @param key
	 * @return
	 */
	public static String decrypt(String message, String key) {
		// Unlike encrypt, a failure here returns null; null or empty input is still returned as
		// is.
		String result = message;
		try {
			if (message != null && message.length() != 0) {
				byte[] bytesrc = Base64.decode(message);
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				byte[] decryptedData = cipher.doFinal(bytesrc);
				result = new String(decryptedData);
			}
		} catch (Exception ex) {
			Logger.error(TAG, "通过DES算法解密异常:" + message);
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
}
