/*
 * Describes one request address that LeJsHttp turns into a connection. The maps are kept as the
 * references given.
 */
package com.lecloud.js.webview.entity;

import java.util.Map;

/**
 * One address of a request: its URL without the query, the method, the query parameters, the
 * headers (or null), how often it is tried, and the timeout in ms. The type is that of the answer,
 * 1 for JSON, the only kind LeJsHttp reads.
 */
public class UrlBody {
	public final String url;
	public final String method;
	public final Map<String, String> params;
	public final Map<String, String> headers;
	/**
	 * Counts attempts, not extra retries: 1 means a single request, and 0 skips this address.
	 */
	public final int retryCount;
	/**
	 * Used as both the connect timeout and the read timeout.
	 */
	public final int timeout;

	public UrlBody(String url, String method, Map<String, String> params, Map<String, String> headers, int retryCount,
				   int timeout, int type) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.headers = headers;
		this.retryCount = retryCount;
		this.timeout = timeout;
	}
}
