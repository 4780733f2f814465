/*
 * Measures step durations with one shared map of start times keyed by tag. Every method
 * synchronizes on the class, so several threads can time steps at once.
 */
package com.lecloud.test.usetime;

import android.os.SystemClock;

import com.lecloud.leutils.LeLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of a play: the end of a tag logs the time since its start.
 */
public class UseTimeResult {
	private static final String TAG = "UseTimeResult";
	private static final Map<String, Long> START_TIMES = new HashMap<>();

	public static synchronized void clear() {
		START_TIMES.clear();
	}

	public static synchronized void startByTag(String tag) {
		START_TIMES.put(tag, SystemClock.elapsedRealtime());
	}

	public static synchronized void endByTag(String tag) {
		// remove makes each start count once, so a second end, or an end with no start, logs
		// nothing.
		Long start = START_TIMES.remove(tag);
		if (start != null) {
			LeLog.dPrint(TAG, tag + ": " + (SystemClock.elapsedRealtime() - start) + "ms");
		}
	}
}
