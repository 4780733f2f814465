/*
 * Wraps one live id of an action. It is Serializable so that ActionInfo can travel in a Bundle.
 */
package com.lecloud.entity;

import java.io.Serializable;

/**
 * One live stream of an action.
 */
public class LiveInfo implements Serializable {
	private final String liveId;

	public LiveInfo(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveId() {
		return liveId;
	}
}
