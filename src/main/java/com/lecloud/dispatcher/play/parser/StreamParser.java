/*
 * Builds a MediaInfo from the answer's data. The live id and server time are required, begin and
 * end times default to 0 when absent, and each "streams" entry becomes a Stream in array order.
 */
package com.lecloud.dispatcher.play.parser;

import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.PlayError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the live authorisation's answer into a MediaInfo.
 */
public class StreamParser extends BaseJsonParser<MediaInfo> {

	@Override
	public MediaInfo parse(JSONObject json) throws JSONException, PlayError {
		JSONObject data = getData(json);
		// optLong gives 0 for a missing beginTime, which ProxyEventListener reads as a live with
		// no record to shift into.
		MediaInfo mediaInfo = new MediaInfo(data.getString("liveId"), data.getLong("serverTime"), data.optLong("beginTime"),
				data.optLong("endTime"));
		JSONArray streams = data.getJSONArray("streams");
		for (int i = 0; i < streams.length(); i++) {
			JSONObject stream = streams.getJSONObject(i);
			mediaInfo.addStream(new MediaInfo.Stream(stream.getString("definition"), stream.getString("streamId"),
					stream.getString("streamUrl"), stream.getString("hlsUrl")));
		}
		return mediaInfo;
	}
}
