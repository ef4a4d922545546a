/*
 * Turns strings into Base64 ciphertext and back with AES, using a key built from the application's
 * package name. getInstance keeps one shared instance and swaps in the latest context on each
 * call. Both key builders pad or trim the package name to 16 characters. The 256 variant then
 * doubles that to 32 characters, and both encryptString and decryptString use it. A string only
 * decrypts if it was encrypted from the same package name.
 */
package com.brabelor.helper;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used for Encryption. Singleton class, Get Singleton Instance by
 * calling getInstance(Context). It use 128 bit and 256 bit both methods using
 * application package name as a key.
 */
public class EncryptionHelper {
	private int limit = 1024 * 1024 * 5;
	Context context;
	static EncryptionHelper encryptionHelper;

	private EncryptionHelper(Context ctx) {
		context = ctx;
	}

	/**
	 * Reuses the static instance, so a context passed earlier is replaced by the one passed now.
	 */
	public static EncryptionHelper getInstance(Context ctx)
			throws NoSuchAlgorithmException {
		if (encryptionHelper != null) {
			encryptionHelper.context = ctx;
		} else {
			encryptionHelper = new EncryptionHelper(ctx);
		}
		return encryptionHelper;
	}

	/**
	 * A 5-character name gives strCount 3; the loop doubles it to 10, then 20, stops at 20 because
	 * that reaches 16, and trims to 16. The final doubling yields a 32-byte key for ASCII names.
	 */
	public byte[] getKey256() {
		String strPkgName = context.getApplicationContext().getPackageName();
		if (strPkgName.length() > 16) {
			strPkgName = strPkgName.substring(0, 16);
		} else if (strPkgName.length() < 16) {
			int strCount = 16 / strPkgName.length();
			for (int i = 0; !(strPkgName.length() >= 16) && i < strCount; i++) {
				strPkgName = strPkgName + strPkgName;
			}
			if (strPkgName.length() > 16) {
				strPkgName = strPkgName.substring(0, 16);
			}

		}
		// Repeating the 16 characters gives the 32 bytes that AES-256 needs.
		strPkgName = strPkgName + strPkgName;
		return strPkgName.getBytes();
	}

	/**
	 * Produces the same 16 characters as getKey256 but without doubling, so the key is 16 bytes
	 * for AES-128.
	 */
	private byte[] getKey128() {
		String strPkgName = context.getApplicationContext().getPackageName();
		if (strPkgName.length() > 16) {
			strPkgName = strPkgName.substring(0, 16);
		} else if (strPkgName.length() < 16) {
			int strCount = 16 / strPkgName.length();
			for (int i = 0; !(strPkgName.length() >= 16) && i < strCount; i++) {
				strPkgName = strPkgName + strPkgName;
			}
			if (strPkgName.length() > 16) {
				strPkgName = strPkgName.substring(0, 16);
			}

		}
		return strPkgName.getBytes();
	}

	public Key getSecretKey256() {
		Key secretKey = new SecretKeySpec(getKey256(), "AES");
		return secretKey;
	}

	public Key getSecretKey128() {
		Key secretKey = new SecretKeySpec(getKey128(), "AES");
		return secretKey;
	}

	public String encryptString(String input) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		String encrypedPwd = "";
		byte[] encrypedPwdBytes = null;
		byte[] data = input.getBytes();
		Cipher cipher;
		// Plain "AES" takes the provider's default mode and padding, so decryptString must run
		// with the same defaults to reverse it.
		cipher = Cipher.getInstance("AES");
		// encrypt code using secret key
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey256());
		encrypedPwdBytes = cipher.doFinal(data);
		// Base64.DEFAULT inserts line breaks, and decryptString's Base64.decode accepts them.
		encrypedPwd = Base64.encodeToString(encrypedPwdBytes, Base64.DEFAULT);
		return encrypedPwd;
	}

	public String decryptString(String encryptedString)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		byte[] code;
		String strdecode = "";
		code = Base64.decode(encryptedString, Base64.DEFAULT);

		Cipher cipher = Cipher.getInstance("AES");
		// decrypt code using secret key
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey256());
		byte[] decryptedcode = cipher.doFinal(code);
		// Uses the default charset, matching input.getBytes() in encryptString, so the text
		// round-trips.
		strdecode = new String(decryptedcode);
		return strdecode;
	}
}
