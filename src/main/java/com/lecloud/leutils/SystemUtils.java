/*
 * Reads device facts straight from the platform: the API level, the core count, and whether the
 * API level is at least Honeycomb (11).
 */
package com.lecloud.leutils;

import android.os.Build;

/**
 * What the device reports of itself.
 */
public class SystemUtils {

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** the CPU level: the number of cores */
	public static int getSupportLevel() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** the platform plays HLS (m3u8) from Android 3.0 on */
	public static boolean isSupportM3u8() {
		return getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB;
	}
}
