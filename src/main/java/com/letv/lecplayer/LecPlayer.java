/*
 * Java front end to the native "lecplayer" library, in which almost every public method forwards
 * to a private native method of the same role. Class initialization loads the library and runs
 * _native_setup once. Native code reports events through postEventFromNative, which hands them to
 * the registered PlayerCallback as the event codes defined here. The constants give the keys for
 * setParameter and getParameter, the values getStatus returns, the seek flags and the log levels.
 * Only isStart and isStop are kept on the Java side.
 */
package com.letv.lecplayer;

import android.os.Message;
import android.view.Surface;

public class LecPlayer {
	/*
	 * player callback event
	 */
	public static final int lec_player_event_prepareDone = 0;
	public static final int lec_player_event_eos = 1;
	public static final int lec_player_event_video_size = 2;
	public static final int lec_player_event_firs_pic = 3;
	public static final int lec_player_event_buffering_start = 4;
	public static final int lec_player_event_buffering_end = 5;
	public static final int lec_player_event_seek_completely = 6;
	public static final int lec_player_event_try_soft_decoder = 7;
	public static final int lec_player_event_buffering_update = 8;
	public static final int lec_player_event_network_finished = 9;
	/**
	 * Error events start at 200, apart from the ordinary events 0–9, so a callback can tell them
	 * apart with ev >= 200.
	 */
	public static final int lec_player_event_error_unknown = 200;
	public static final int lec_player_event_error_prepare = 201;
	public static final int lec_player_event_error_decoder = 202;
	public static final int lec_player_event_error_output = 203;

	/*
	 * player setParamter key
	 */
	public static final int lec_player_parameter_precache_ms = 0;
	public static final int lec_player_parameter_cache_watermark_ms = 1;
	public static final int lec_player_parameter_element = 2;
	public static final int lec_player_parameter_decoder_software = 3;
	/**
	 * An instance field, not static like its siblings, so it has to be read through a LecPlayer
	 * object.
	 */
	public final int lec_player_parameter_max_cache_ms = 4;
	public static final int lec_player_parameter_window_changed = 5;
	public static final int lec_player_parameter_start_auto = 6;
	public static final int lec_player_parameter_loop_play = 7;
	public static final int lec_player_parameter_mem_protect = 8;
	public static final int lec_player_parameter_max_delay_ms = 9;
	public static final int lec_player_parameter_rtsp_prefer_tcp = 10;

	/*
	 * player getParameter key
	 */
	public static final int lec_player_parameter_statis_fps = 100;
	/**
	 * Set keys lie in 0–10, get keys from 100 and misc keys from 300, so the ranges never overlap.
	 */
	public static final int lec_player_parameter_statis_download_speed = 101;

	/*
	 * misc Parameter
	 */
	public static final int lec_player_parameter_version = 300;
	public static final int lec_player_parameter_log_level = 301;
    public static final int lec_player_parameter_http_port = 302;

	public static final int lec_player_status_init = 0;
	public static final int lec_player_status_prepared = 1;
	public static final int lec_player_status_playing = 2;
	public static final int lec_player_status_paused = 3;
	public static final int lec_player_status_stoped = 4;
	public static final int lec_player_status_eos = 5;
	public static final int lec_player_status_error = 6;
	/**
	 * Values for the seek_flag argument of seek.
	 */
	public static final int SEEK_FLAG_PRE = 0;// prev I frame
	public static final int SEEK_FLAG_NXT = 1;// next I frame

	private static final String TAG = "LECPlayer";

	/**
	 * Levels double from 1 to 16.
	 */
	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_WARNING = 4;
	public static final int LOG_LEVEL_ERROR = 8;
	public static final int LOG_LEVEL_FATAL = 16;

	static {
		// The library must load before _native_setup runs; if loading fails, class initialization
		// fails and the class cannot be used.
		System.loadLibrary("lecplayer");
		_native_setup();
	}

	public interface PlayerCallback {
		void lec_player_callback(int ev, Message msg);
	}

	private PlayerCallback callback = null;
	private boolean isStop = false;
	private boolean isStart = false;
	private int playerId;
	/**
	 * Package-private so native code can read and write it; no Java code here touches it.
	 */
	long mNativeConetxt; // accessed by native methods

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Message.obtain(null, ...) makes a Message with no target handler, so it only carries what
	 * and obj. The callback runs on the thread that calls in, and the event is dropped when no
	 * callback is set.
	 */
	public void postEventFromNative(int what, Object obj) {
		LogTool.d(TAG, "callback event:"+ what);

		if (callback != null)
			callback.lec_player_callback(what, Message.obtain(null, what, obj));
	}
	private static native void _native_setup();

	public static String get_version() {
		return _getVersion();
	}

	private static native String _getVersion();

	public void setNavieListener() {
		_setNavieListener();
	}

	public void create() {
		_create();
	}

	public void release() {
		_release();
	}

	/**
	 * isStart is set whatever the native call returned, and no method here clears it; a start clears
	 * isStop.
	 */
	public void start() {
		_start();
		isStart = true;
		isStop = false;
	}

	public void set_volume(float vol) {
		_set_volume(vol);
	}

	/**
	 * Only isStop is set here; isStart stays true.
	 */
	public void stop() {
		_stop();
		isStop = true;
	}

	public void set_opt(String key, String value) {
		_setOpt(key, value);
	}

	/**
	 * 
	 * @return 0 success other fail
	 */
	public int prepare() {
		return _prepare();
	}

	public void setSurface(Surface surface) {
		_setSurface(surface);
	}

	public void setUrl(String url) {
		_setUrl(url);
	}

	/**
	 * What value and value1 mean depends on the type key, for example
	 * lec_player_parameter_precache_ms.
	 */
	public void setParameter(int type, int value, int value1) {
		_setParameter(type, value, value1);
	}

	public boolean isStop() {
		return isStop;
	}

	public boolean isStart()
	{
		return isStart;
	}

	public void seek(long seek_time_ms, int seek_flag) {
		_seek(seek_time_ms, seek_flag);
	}

	public long getCacheDuration() {
		return _getCacheDuration();
	}

	public long getDuration() {
		return _getDuration();
	}

	public long getPosition() {
		return _getPosition();
	}

	/**
	 * The return is a long, so it can hold counters such as
	 * lec_player_parameter_statis_download_speed.
	 */
	public long getParameter(int key)
	{
		return _getParameter(key);
	}

	public void pause() {
		_pause();
	}

	/**
	 * 
	 * @param ignore_blank
	 *            0:ignore black surface 1:not ingore black surface
	 */
	public int suspend(int ignore_blank) {
		return _suspend(ignore_blank);
	}

	/**
	 * 
	 * @return <pre>
	 * lec_player_status_init;
	 * lec_player_status_prepared;
	 * lec_player_status_playing;
	 * lec_player_status_paused;
	 * lec_player_status_stoped;
	 * lec_player_status_error;
	 * </pre>
	 */
	public int getStatus() {
		return _getStatus();
	}

	private native int _create();

	private native int _create(LecAndroidMediaCodec decoder);

	private native void _release();

	private native int _prepare();

	private native int _start();

	private native int _suspend(int ignore_blank);

	private native int _set_volume(float vol);

	private native int _getStatus();

	private native void _stop();

	private native void _setSurface(Surface surface);

	private native void _setUrl(String path);

	private native void _setOpt(String key, String value);

	private native void _setParameter(int type, int value, int value1);

	private native long _getParameter(int key);

	private native void _setNavieListener();

	private native void _seek(long seek_time_ms, int seek_flag);

	private native long _getCacheDuration();

	private native long _getDuration();

	private native long _getPosition();

	private native void _pause();

	/**
	 * Static, so it can be called without a player instance.
	 */
	static native void print_native(int level,String Tag,String Msg);
}
