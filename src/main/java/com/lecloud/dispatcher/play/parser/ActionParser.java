/*
 * Builds an ActionInfo from the "lives" array in the answer's data, with one LiveInfo per entry in
 * array order.
 */
package com.lecloud.dispatcher.play.parser;

import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.event.PlayError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the action's answer into an ActionInfo.
 */
public class ActionParser extends BaseJsonParser<ActionInfo> {

	@Override
	public ActionInfo parse(JSONObject json) throws JSONException, PlayError {
		JSONArray lives = getData(json).getJSONArray("lives");
		List<LiveInfo> liveInfos = new ArrayList<>();
		for (int i = 0; i < lives.length(); i++) {
			// Only "liveId" is read from each entry. A missing one throws JSONException, and that
			// fails the whole parse.
			liveInfos.add(new LiveInfo(lives.getJSONObject(i).getString("liveId")));
		}
		return new ActionInfo(liveInfos);
	}
}
