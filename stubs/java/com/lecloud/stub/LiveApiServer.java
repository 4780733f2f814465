package com.lecloud.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the live-streaming API and its stream dispatch, which can't be had here: an HTTP
 * server on 127.0.0.1 and a free port, started by its caller, that answers from each request:
 * - /v3/rtmp/rtmplive/playInfo (liveId or streamId, key, playType, isLetv): the live's streams,
 *   one for each definition, each with a stream URL on this server and an HLS URL, the server's
 *   time, the end time and, for playType 2 (with its record), the record's begin time;
 * - /v3/rtmp/activity/playInfo (activityId, key): the action's lives, their ids made from it;
 * - a stream URL (/live/...): the dispatch, the media location made from it, query included.
 * A missing id or key, or a live set off air, gets a non-zero code and a message.
 */
public class LiveApiServer {
	private static final String[] DEFINITIONS = {"sd", "hd", "fhd"};
	private static final int LIVES_PER_ACTION = 3;
	public static final int ERROR_NO_ID = 10001;
	public static final int ERROR_NO_KEY = 10002;
	public static final int ERROR_OFF_AIR = 10003;
	private static final long HOUR_MS = 3600 * 1000;

	private final HttpServer server;
	private final Set<String> offAir = ConcurrentHashMap.newKeySet();

	public LiveApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (String path : new String[]{"/v3/rtmp/rtmplive/playInfo", "/v3/rtmp/activity/playInfo", "/live/"}) {
			server.createContext(path, this::handle);
		}
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void setOffAir(String liveId) {
		offAir.add(liveId);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try {
			body = answer(exchange.getRequestURI()).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(URI uri) throws JSONException {
		String query = uri.getRawQuery();
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = uri.getPath();
		if (path.startsWith("/live/")) {
			return new JSONObject().put("location", url().replace("http:", "rtmp:") + path + (query == null ? "" : "?" + query));
		}
		boolean action = path.contains("activity");
		String id = params.getOrDefault(action ? "activityId" : "liveId", params.getOrDefault("streamId", ""));
		if (id.isEmpty()) {
			return error(ERROR_NO_ID, (action ? "activityId" : "liveId or streamId") + " is required");
		}
		if (params.getOrDefault("key", "").isEmpty()) {
			return error(ERROR_NO_KEY, "key is required");
		}
		return action ? action(id) : live(id, params);
	}

	private JSONObject live(String id, Map<String, String> params) throws JSONException {
		if (offAir.contains(id)) {
			return error(ERROR_OFF_AIR, "live " + id + " is off air");
		}
		long now = System.currentTimeMillis();
		JSONObject data = new JSONObject().put("liveId", id).put("serverTime", now).put("endTime", now + HOUR_MS);
		if ("2".equals(params.get("playType"))) {
			data.put("beginTime", now - HOUR_MS);
		}
		JSONArray streams = new JSONArray();
		for (String definition : DEFINITIONS) {
			String streamId = id + "_" + definition;
			streams.put(new JSONObject().put("definition", definition).put("streamId", streamId)
					.put("streamUrl", url() + "/live/" + streamId + "?tm=" + now / 1000 + "&isLetv=" + params.getOrDefault("isLetv", "0"))
					.put("hlsUrl", url() + "/hls/" + streamId + ".m3u8"));
		}
		return ok(data.put("streams", streams));
	}

	private JSONObject action(String activityId) throws JSONException {
		JSONArray lives = new JSONArray();
		for (int i = 1; i <= LIVES_PER_ACTION; i++) {
			lives.put(new JSONObject().put("liveId", activityId + "_" + i));
		}
		return ok(new JSONObject().put("activityId", activityId).put("lives", lives));
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}
}
