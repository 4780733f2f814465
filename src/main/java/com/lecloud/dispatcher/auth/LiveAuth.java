/*
 * Builds the queries for the live-stream and activity playInfo requests and hands a list of hosts
 * to LeJsHttp, whose result returns through MyCallBack to the WorkerListener. liveAuth fills the
 * URL_GET_LIVE_STREAM template by plain text replacement: the liveIdParams placeholder becomes
 * liveId or streamId, keyValue becomes the signed key, and playTypeValue becomes 1 or 2. The full
 * URL is built only to be split back into a parameter map, so every listed host receives the same
 * parameters.
 */
package com.lecloud.dispatcher.auth;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseHttpData;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.play.parser.ActionParser;
import com.lecloud.dispatcher.play.parser.StreamParser;
import com.lecloud.dispatcher.play.util.SignUtils;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveAuth {

	private static final String TAG = "LiveAuth";

	public static String LIVE_STREAM_URL;

	public final static String API_GET_LIVE_STREAM = "/v3/rtmp/rtmplive/playInfo";

	public final static String API_GET_ACTION_STREAM = "/v3/rtmp/activity/playInfo";

	private final static String LIVE_ID_PARAMS = "liveIdParams";

	private static final String[] LIVE_RETRY_URL = new String[]{
			"http://203.0.113.1", "http://203.0.113.2", "http://203.0.113.3"};

	/**
	 * 直播鉴权请求参数模板，占位符在 liveAuth 中替换
	 */
	public static String URL_GET_LIVE_STREAM = "?" + LIVE_ID_PARAMS + "&keyType=2&key=keyValue&" + "playType="
			+ "playTypeValue";
	static {
		LIVE_STREAM_URL = "http://" + "api.live.streaming.example";
	}

	public void liveAuth(final Context ctx, final JavaJsProxy jsProxy, String liveId, String streamId, boolean needRecord, MediaInfo mediaInfo, WorkerListener listener, boolean isLetv) {

		String paramsLiveId = "";
		// liveId wins over streamId. If both are empty, paramsLiveId stays empty, so no key or
		// play type is sent at all. Example: liveId "abc" with needRecord false gives
		// "?liveId=abc&keyType=2&key=<signed key>&playType=1".
		if (!TextUtils.isEmpty(liveId)) {
			paramsLiveId = URL_GET_LIVE_STREAM.replace(LIVE_ID_PARAMS, "liveId=" + liveId);
		} else if (!TextUtils.isEmpty(streamId)) {
			paramsLiveId = URL_GET_LIVE_STREAM.replace(LIVE_ID_PARAMS, "streamId=" + streamId);
		}

		if (isLetv) {
			paramsLiveId += "&isLetv=1";
		}

		// playType is 2 when needRecord is true and 1 otherwise; it is replaced into the template
		// together with the signed key on the next step.
		int playType = 1;
		if (needRecord) {
			playType = 2;
		}
		String urlParams = paramsLiveId.replace("playTypeValue", String.valueOf(playType)).replace("keyValue", SignUtils.getLiveKey(ctx));
		BaseCallback callback = new MyCallBack(listener, mediaInfo);
		String url = LIVE_STREAM_URL + API_GET_LIVE_STREAM + urlParams;

		LeLog.dPrint(TAG, "访问网络 开始鉴权 鉴权地址：" + url);
		List<UrlBody> urlBodyList = new ArrayList<>();
		Map<String, String> params = LeJsHttp.getVariables(url);
		// The main host goes first in the list, followed by each retry host in array order. All of
		// them share the one parameter map taken from the full URL.
		urlBodyList.add(new UrlBody(LIVE_STREAM_URL + API_GET_LIVE_STREAM, "GET", params, null, 1, 5000, 1));

		for (String rUrl : LIVE_RETRY_URL) {
			urlBodyList.add(new UrlBody(rUrl + API_GET_LIVE_STREAM, "GET", params, null, 1, 5000, 1));
		}

		LeJsHttp<MediaInfo> leJsHttp = new LeJsHttp<>(ctx, "鉴权", jsProxy, urlBodyList, callback, new StreamParser());
		leJsHttp.doWork();
	}

	/**
	 * Asks for the live streams of the action; the listener gets an ActionInfo.
	 */
	public void actionAuth(Context ctx, JavaJsProxy jsProxy, String activityId, WorkerListener listener) {
		// Unlike liveAuth, activityId is joined without an empty check and only one host is
		// listed.
		String url = LIVE_STREAM_URL + API_GET_ACTION_STREAM + "?activityId=" + activityId + "&key=" + SignUtils.getLiveKey(ctx);
		LeLog.dPrint(TAG, "访问网络 开始活动鉴权 鉴权地址：" + url);
		List<UrlBody> urlBodyList = new ArrayList<>();
		urlBodyList.add(new UrlBody(LIVE_STREAM_URL + API_GET_ACTION_STREAM, "GET", LeJsHttp.getVariables(url), null, 1, 5000, 1));
		// MyCallBack gets a null MediaInfo here, so onWorkSuccess receives null as its first
		// argument for activity results.
		new LeJsHttp<>(ctx, "活动鉴权", jsProxy, urlBodyList, new MyCallBack(listener, null), new ActionParser()).doWork();
	}

	/**
	 * Hands what the authorisation gave to the worker.
	 */
	static class MyCallBack implements BaseCallback<BaseHttpData> {
		private final WorkerListener listener;
		private final MediaInfo mediaInfo;

		/**
		 * mediaInfo is passed back unchanged next to the parsed data and may be null.
		 */
		MyCallBack(WorkerListener listener, MediaInfo mediaInfo) {
			this.listener = listener;
			this.mediaInfo = mediaInfo;
		}

		@Override
		public void onSuccess(BaseHttpData data) {
			listener.onWorkSuccess(mediaInfo, data);
		}

		@Override
		public void onFail(PlayError error) {
			listener.onWorkFail(error);
		}
	}
}
