/*
 * Runs one HTTP request off the main thread, with fallback between addresses. Each UrlBody is
 * tried up to its retryCount times, and the next one only when all those tries gave no 200 answer.
 * The first body received goes to the parser. The parsed value or a PlayError leaves the
 * background step as a plain Object and is dispatched in onPostExecute on the main thread.
 * getVariables and getAPIHost split a full URL into the host part and the query map that a UrlBody
 * takes.
 */
package com.lecloud.js.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request over a list of addresses, tried in order in the background: the first answer wins
 * and the parser reads it; the callback is told on the main thread.
 */
public class LeJsHttp<T> {
	private static final String TAG = "LeJsHttp";
	/** no address answered */
	public static final int ERROR_NETWORK = 103;
	/** the answer is not what the parser reads */
	public static final int ERROR_DATA = 106;

	private final String name;
	private final List<UrlBody> urlBodyList;
	private final BaseCallback<T> callback;
	/**
	 * "? extends T" lets a parser of a subtype feed a callback of the supertype.
	 */
	private final BaseJsonParser<? extends T> parser;

	public LeJsHttp(Context context, String name, JavaJsProxy jsProxy, List<UrlBody> urlBodyList, BaseCallback<T> callback,
					BaseJsonParser<? extends T> parser) {
		this.name = name;
		this.urlBodyList = urlBodyList;
		this.callback = callback;
		this.parser = parser;
	}

	public void doWork() {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... voids) {
				String answer = null;
				for (UrlBody urlBody : urlBodyList) {
					// A retryCount of 0 or less skips that address. For example, counts 2 and 3
					// allow at most five requests before error 103.
					for (int i = 0; i < urlBody.retryCount && answer == null; i++) {
						answer = request(urlBody);
					}
					if (answer != null) {
						break;
					}
				}
				if (answer == null) {
					// Also reached when the list is empty.
					return new PlayError(ERROR_NETWORK, name + "：网络请求失败");
				}
				try {
					return parser.parse(new JSONObject(answer));
				} catch (PlayError e) {
					return e;
				} catch (JSONException e) {
					LeLog.ePrint(TAG, name + " 数据解析失败：" + answer);
					return new PlayError(ERROR_DATA, name + "：数据解析失败");
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				if (result instanceof PlayError) {
					callback.onFail((PlayError) result);
				} else {
					// Anything that is not a PlayError here came from parser.parse, which is typed
					// "? extends T".
					callback.onSuccess((T) result);
				}
			}
		}.execute();
	}

	/** the body of an answer with status 200, else null */
	private String request(UrlBody urlBody) {
		StringBuilder url = new StringBuilder(urlBody.url);
		char separator = '?';
		for (Map.Entry<String, String> param : urlBody.params.entrySet()) {
			url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			separator = '&';
		}
		LeLog.d(TAG, name + " 请求：" + url);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// The same query string is used for every method, and no request body is written.
			connection.setRequestMethod(urlBody.method);
			connection.setConnectTimeout(urlBody.timeout);
			connection.setReadTimeout(urlBody.timeout);
			if (urlBody.headers != null) {
				for (Map.Entry<String, String> header : urlBody.headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Any status other than 200, including other 2xx codes, counts as no answer and leads
			// to a retry.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			LeLog.ePrint(TAG, name + " 请求失败：" + url + "，" + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs in finally, so it also covers the early null return.
				connection.disconnect();
			}
		}
	}

	/** the query parameters of the URL, decoded, in order */
	public static Map<String, String> getVariables(String url) {
		Map<String, String> variables = new LinkedHashMap<>();
		int query = url.indexOf('?');
		if (query < 0) {
			return variables;
		}
		for (String pair : url.substring(query + 1).split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no '=' or with an empty name. A repeated name keeps its
			// first position but takes the last value, so ?a=1&b&a=2 gives {a=2}.
			if (eq > 0) {
				variables.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return variables;
	}

	/** the URL without its query */
	public static String getAPIHost(String url) {
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}
}
