/*
 * Static helpers for byte and char conversion, Base64 text, and AES in CBC mode with PKCS5
 * padding. The AES methods share one built-in key and IV, so Aes128Encrypt output can be read back
 * by Aes128Decrypt(byte[]). It can also be read by Aes128Decrypt(String) after Base64EncodeByte.
 * Failures are not thrown: encryption returns null, and Base64 decoding and decryption return an
 * empty string.
 */
package com.branofen.production.Utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Convert {

	private static final String encryptionKey = "ENCRYPTION_KEY__";

	private static final String key = "AES_KEY_16_BYTES";

	private static final String initVector = "AES_IV_16_BYTES_";

	/**
	 * Masks each byte to a char in 0..255, so byte -1 becomes char 255 rather than a sign-extended
	 * value. CharToByteArray reverses this for chars up to 255 and drops the high bits of any
	 * larger char.
	 */
	public static char[] ByteToCharArray(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xFF);
		}
		return chars;
	}

	public static byte[] CharToByteArray(char[] chars) {
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	/**
	 * getBytes and new String use the platform default charset. Base64.DEFAULT inserts line breaks
	 * into long output.
	 */
	public static String Base64Encode(String data) {
		byte[] message = data.getBytes();
		return new String(Base64.encode(message, Base64.DEFAULT));
	}

	public static String Base64Decode(String data) {
		try {
			byte[] message = data.getBytes();
			return new String(Base64.decode(message, Base64.DEFAULT));
		} catch (Exception e) {
			return "";
		}

	}

	public static String Base64EncodeByte(byte[] data) {
		return new String(Base64.encode(data, Base64.DEFAULT));
	}

	public static String Base64DecodeByte(byte[] data) {
		try {
			return new String(Base64.decode(data, Base64.DEFAULT));
		} catch (Exception e) {
			return "";
		}

	}

	public static byte[] Aes128Encrypt(String Data) {

		try {

			// getBytes without a charset uses the platform default here, while the String overload
			// of Aes128Decrypt uses UTF-8. Both give the same bytes for ASCII text.
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			byte[] encrypted = cipher.doFinal(Data.getBytes());
			return encrypted;
		} catch (Exception e) {
			return null;
		}

	}

	public static String Aes128Decrypt(byte[] encrypted) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			byte[] original = cipher.doFinal(encrypted);

			return new String(original);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	public static String Aes128Decrypt(String DataB64) {
		try {
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			Base64.decode(DataB64, Base64.DEFAULT).toString();

			// Expects Base64 text such as Base64EncodeByte produces. Bad Base64, or a ciphertext
			// of the wrong length, ends in the catch and yields an empty string.
			byte[] original = cipher.doFinal(Base64.decode(DataB64, Base64.DEFAULT));

			return new String(original);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * Example: byte -56 gives 200. unsignedToBytes computes the same value.
	 */
	public static int ByteToUnsignedInt(byte data) {
		int unsignedValue = 0xff & (int) data;
		return unsignedValue;
	}

	public static byte unsignedByte(byte value) {
		if (value < 0) {
			int b = 256 - value;
			return (byte) (b * -1);
		} else {
			return value;
		}
	}

	public static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}
}
