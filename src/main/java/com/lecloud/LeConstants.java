/*
 * Holds fixed SDK values (version labels, network timeouts in milliseconds, a log switch) and one
 * process-wide Context. CDEParamsUtils reads that Context for the CDE log path, so setContext must
 * run first for the package name to appear there.
 */
package com.lecloud;

import android.content.Context;

public class LeConstants {
	/** library version number **/
	public final static String ARK_VERSION = "Player_Android_SDK_4.0";
	public final static String VERSION = "4.0";
	public final static String BUILD_VERSION = "2016-03-29-16";
	/** Connection timeout **/
	public static final int CONNECTION_TIMEOUT = 5 * 1000;
	/** Data stream read timeout **/
	public static final int SO_TIMEOUT = 8 * 1000;
	/** Print Log **/
	public static final boolean DEBUG = true;
	/** Global context **/
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		LeConstants.context = context;
	}
}
