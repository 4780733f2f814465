/*
 * Derives the live API's app key from the package name alone, so every install of the same app
 * yields the same key.
 */
package com.lecloud.dispatcher.play.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys that the live API asks for.
 */
public class SignUtils {

	/** the app's key: the MD5 of its package name, in hex */
	public static String getLiveKey(Context ctx) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(ctx.getPackageName().getBytes(StandardCharsets.UTF_8));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so the 16-byte digest always gives 32 lowercase hex
				// characters.
				key.append(String.format("%02x", b));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
