/*
 * Turns an API answer's JSON into T. Subclasses call getData first, so a nonzero "code" becomes a
 * PlayError before any other field is read.
 */
package com.lecloud.base.net;

import com.lecloud.entity.event.PlayError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON answer into T.
 */
public abstract class BaseJsonParser<T> {

	/**
	 * @throws PlayError when the answer reports a failure
	 */
	public abstract T parse(JSONObject json) throws JSONException, PlayError;

	/**
	 * The "data" of an API answer; a "code" other than 0 is a failure with the answer's "message".
	 */
	protected JSONObject getData(JSONObject json) throws JSONException, PlayError {
		int code = json.getInt("code");
		if (code != 0) {
			throw new PlayError(code, json.optString("message"));
		}
		// Reached only for code 0; a missing "data" object throws JSONException.
		return json.getJSONObject("data");
	}
}
