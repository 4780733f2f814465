package com.letv.pp.listener;

/**
 * Stand-in for the CDE service library's connection listener (see CdeHelper).
 */
public interface OnServiceConnectionListener {
	void onServiceConnected();

	void onServiceDisconnected();
}
