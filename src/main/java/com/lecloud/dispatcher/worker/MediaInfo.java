/*
 * Holds one authorised live: ids and times fixed at construction, plus the streams that
 * StreamParser appends. Lookups by definition scan the list in insertion order, so the first
 * stream of a repeated definition wins. getDefinations lists the names in that same order, and
 * PlayContext uses those positions as definition types.
 */
package com.lecloud.dispatcher.worker;

import com.lecloud.base.net.BaseHttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * A live as its authorisation answers: the server's time, the record's begin time (0 without a
 * record), the end time, and one stream for each definition, in order.
 */
public class MediaInfo extends BaseHttpData {
	private final String liveId;
	private final long serverTime;
	private final long beginTime;
	private final long endTime;
	/**
	 * Changed only through addStream and never handed out; getDefinations returns a fresh list of
	 * names.
	 */
	private final List<Stream> streams = new ArrayList<>();

	public static class Stream {
		public final String definition;
		public final String streamId;
		public final String streamUrl;
		public final String hlsUrl;

		public Stream(String definition, String streamId, String streamUrl, String hlsUrl) {
			this.definition = definition;
			this.streamId = streamId;
			this.streamUrl = streamUrl;
			this.hlsUrl = hlsUrl;
		}
	}

	public MediaInfo(String liveId, long serverTime, long beginTime, long endTime) {
		this.liveId = liveId;
		this.serverTime = serverTime;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	public void addStream(Stream stream) {
		streams.add(stream);
	}

	/** the stream of the definition, null when the live has none */
	public Stream getStream(String definition) {
		for (Stream stream : streams) {
			// A null argument matches nothing, so getStream returns null for it.
			if (stream.definition.equals(definition)) {
				return stream;
			}
		}
		return null;
	}

	public ArrayList<String> getDefinations() {
		ArrayList<String> definations = new ArrayList<>();
		for (Stream stream : streams) {
			definations.add(stream.definition);
		}
		return definations;
	}

	public String getLiveId() {
		return liveId;
	}

	public long getServerTime() {
		return serverTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
