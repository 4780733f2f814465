/*
 * Static forwarders for logging from the native player: d goes to LeLog.d and e to LeLog.ePrint.
 */
package com.letv.lecplayer;

import com.lecloud.leutils.LeLog;

/**
 * The native player's Java side logs through LeLog.
 */
public class LogTool {

	public static void d(String tag, String msg) {
		LeLog.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		LeLog.ePrint(tag, msg);
	}
}
