/*
 * Keeps an action's lives in answer order, so an index from IndexOfLiveInfo can be passed straight
 * to getLiveInfo.
 */
package com.lecloud.entity;

import com.lecloud.base.net.BaseHttpData;

import java.util.List;

/**
 * The live streams of an action (one event filmed by several streams), in order.
 */
public class ActionInfo extends BaseHttpData {
	private final List<LiveInfo> liveInfos;

	public ActionInfo(List<LiveInfo> liveInfos) {
		this.liveInfos = liveInfos;
	}

	/** the index of the live, -1 when the action has none of that id */
	public int IndexOfLiveInfo(String liveId) {
		for (int i = 0; i < liveInfos.size(); i++) {
			// Exact, case-sensitive match, and the first of duplicate ids wins. getLiveInfo throws
			// IndexOutOfBoundsException for -1.
			if (liveInfos.get(i).getLiveId().equals(liveId)) {
				return i;
			}
		}
		return -1;
	}

	public int getLiveNum() {
		return liveInfos.size();
	}

	public LiveInfo getLiveInfo(int index) {
		return liveInfos.get(index);
	}
}
