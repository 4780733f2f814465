package com.letv.pp.func;

import android.content.Context;

import com.letv.pp.listener.OnServiceConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CDE service library, the local stream proxy that can't be had here. It is ready
 * from start to stop, signs URLs, and hands out play URLs on its own port (the init params'
 * "port") made from the stream URL and the extra parameters; it serves no media.
 */
public class CdeHelper {
	/** the errCode for a URL that is neither http(s) nor rtmp */
	public static final int ERROR_UNSUPPORTED_URL = 404;

	private final long port;
	private final Set<String> playing = ConcurrentHashMap.newKeySet();
	private OnServiceConnectionListener listener;
	private volatile boolean ready;

	protected CdeHelper(String params) {
		long port = -1;
		for (String param : params.split("&")) {
			if (param.startsWith("port=")) {
				port = Long.parseLong(param.substring(5));
			}
		}
		this.port = port;
	}

	public static CdeHelper getInstance(Context context, String params) {
		return new CdeHelper(params);
	}

	public void setOnServiceConnectionListener(OnServiceConnectionListener listener) {
		this.listener = listener;
	}

	public void start() {
		ready = true;
		if (listener != null) {
			listener.onServiceConnected();
		}
	}

	public void stop() {
		ready = false;
		playing.clear();
		if (listener != null) {
			listener.onServiceDisconnected();
		}
	}

	public boolean isReady() {
		return ready;
	}

	public String getServiceVersion() {
		return "cde-stand-in-1.0";
	}

	public long getServicePort() {
		return port;
	}

	public String getLinkshellUrl(String url) {
		return url + (url.contains("?") ? "&" : "?") + "sign=" + Integer.toHexString(url.hashCode());
	}

	public String getPlayUrlSync(String url) {
		return getPlayUrlSync(url, null);
	}

	/**
	 * @return null while the CDE is not ready, else JSON with "playUrl" and "errCode"
	 */
	public String getPlayUrlSync(String url, String extraParams) {
		if (!ready) {
			return null;
		}
		try {
			JSONObject result = new JSONObject();
			if (!url.matches("(https?|rtmp)://.+")) {
				return result.put("playUrl", "").put("errCode", ERROR_UNSUPPORTED_URL).toString();
			}
			playing.add(url);
			String playUrl = "http://127.0.0.1:" + port + "/play?" + (extraParams == null ? "" : extraParams + "&") + "url="
					+ URLEncoder.encode(url, StandardCharsets.UTF_8);
			return result.put("playUrl", playUrl).put("errCode", 0).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stopPlay(String url) {
		playing.remove(url);
	}
}
