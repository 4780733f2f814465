/*
 * Wraps android.util.Log in two tiers. d, i and v are silent outside debug builds. dPrint and
 * ePrint always reach logcat and then go through printToFile, which reads the player config on
 * each call to decide whether to write the file.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.util.Log;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.cde.CDEParamsUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: d, i and v only while LeConstants.DEBUG; dPrint and ePrint always, and with
 * LeCloudPlayerConfig.setPrintSdcardLog(true) also appended to a log file in the app's folder.
 */
public class LeLog {
	private static final String TAG = "LeLog";
	private static final String LOG_FILE = "lecloud_log.txt";

	public static void d(String tag, String msg) {
		if (LeConstants.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LeConstants.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (LeConstants.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void dPrint(String tag, String msg) {
		Log.d(tag, msg);
		printToFile("D", tag, msg);
	}

	public static void ePrint(String tag, String msg) {
		Log.e(tag, msg);
		printToFile("E", tag, msg);
	}

	/**
	 * The file is Android/data/(package)/log/lecloud_log.txt on storage.
	 */
	public static File getLogFile() {
		Context ctx = LeConstants.getContext();
		// The path is rebuilt on every call, so it follows whatever context LeConstants holds at
		// that moment.
		String path = "/Android/data/" + (ctx != null ? ctx.getPackageName() : "") + "/log";
		return new File(new File(CDEParamsUtils.getStorageDir(), path), LOG_FILE);
	}

	/**
	 * synchronized so that lines from several threads are appended whole and in call order.
	 */
	private static synchronized void printToFile(String level, String tag, String msg) {
		if (!LeCloudPlayerConfig.getInstance().isPrintSdcardLog()) {
			return;
		}
		File file = getLogFile();
		// The result of mkdirs is not checked; if the folder is missing, the writer below fails
		// with the IOException that is caught.
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file, true)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// A failed write is only logged to logcat and never rethrown, so logging cannot break
			// the caller.
			Log.e(TAG, "log file not written: " + file, e);
		}
	}
}
