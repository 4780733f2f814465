/*
 * Drives one proxy request from start to finish. request() calls LiveAuth, which reports back
 * through the WorkerListener methods. An ActionInfo is posted for the app to pick a live; a
 * MediaInfo is stored here and in PlayContext, and its definitions are posted. After
 * setDefaultDefinition, requestUrl builds the stream URL and hands it to CDEHelper. The answer
 * returns through locationParser and locationCallback to getUrlSuceeful. Every step is posted to
 * the shared PlayProxyObservable as a Bundle keyed by "state".
 */
package com.lecloud.dispatcher.worker;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseHttpData;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.auth.LiveAuth;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.letv.controller.PlayContext;
import com.letv.controller.model.PlayProxyModel;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.notice.PlayProxyObservable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the play proxy: it authorises the live (or asks for the action's streams), then
 * gets the play URL of a definition through the CDE, or the CDN while the CDE is not connected,
 * and posts each step as an EventPlayProxy event.
 */
public class PlayWorker implements WorkerListener {
	private static final String TAG = "PlayWorker";
	/** the time-shift parameter of a stream URL, in seconds */
	private static final String TIME_SHIFT_PARAM = "timeshift";

	private final Context context;
	private final PlayContext playContext;
	private final PlayProxyModel model;
	private final PlayProxyObservable observable;
	/**
	 * Set by onWorkSuccess. requestUrl reads it, so a MediaInfo must arrive before any URL
	 * request. request() also hands it back to liveAuth.
	 */
	private MediaInfo mediaInfo;
	private CDEHelper cdeHelper;
	private String definition;
	/**
	 * streamId of the stream requested last; it is sent with each URL-success event.
	 */
	private String sid;
	/**
	 * The URL reported by onStartCdeUrl; stop() uses it to end that CDE play. It is null when
	 * there is nothing to stop.
	 */
	private String cdeUrl;
	private String arkId;
	private String businessline;

	public PlayWorker(PlayContext playContext, PlayProxyModel model, PlayProxyObservable observable) {
		this.context = playContext.getContext();
		this.playContext = playContext;
		this.model = model;
		this.observable = observable;
	}

	public void request() {
		// An action that is not a chosen child live is authorised as a whole, which yields an
		// ActionInfo. Otherwise the live itself is authorised by its id and stream id, which
		// yields a MediaInfo.
		if (model.getPlayMode() == EventPlayProxy.PLAYER_ACTION_LIVE && !model.isActionChildLive()) {
			new LiveAuth().actionAuth(context, null, model.getActivityId(), this);
		} else {
			new LiveAuth().liveAuth(context, null, model.getLiveId(), model.getStreamId(),
					LeCloudPlayerConfig.getInstance().isUseLiveToVod(), mediaInfo, this, model.isLetv());
		}
	}

	/**
	 * Gets the play URL of the default definition's stream, shifted by timeShift seconds unless 0.
	 */
	public void requestUrl(long timeShift) {
		// The definition must be one of mediaInfo's, because getStream gives null for any other.
		MediaInfo.Stream stream = mediaInfo.getStream(definition);
		String url = model.isUseHls() ? stream.hlsUrl : stream.streamUrl;
		if (timeShift != 0) {
			url += (url.contains("?") ? "&" : "?") + TIME_SHIFT_PARAM + "=" + timeShift;
		}
		sid = stream.streamId;
		// A new helper is made on every call, so stop() acts through the helper from the latest
		// call.
		cdeHelper = CDEHelper.newInstance(context);
		boolean useCde = cdeHelper.isCdeConnected();
		prepareVideoView(useCde);
		if (!useCde) {
			onStartRequestCdn(url);
		}
		// locationParser reads the "location" of the answer and passes it to getUrlSuceeful. A
		// failure goes to onWorkFail, the same as an auth failure.
		cdeHelper.getUrl(url, model.getUuid(), useCde, true, false, mediaInfo.getLiveId(), null, model.getCusid(), this,
				locationParser, locationCallback);
	}

	/** ends the CDE play that this worker started */
	public void stop() {
		// Both values are needed, because without a CDE URL no play was started. cdeUrl is cleared
		// so that a second stop does nothing.
		if (cdeHelper != null && cdeUrl != null) {
			cdeHelper.stopCdePlay(cdeUrl);
		}
		cdeUrl = null;
	}

	private final BaseJsonParser<String> locationParser = new BaseJsonParser<String>() {
		@Override
		public String parse(JSONObject json) throws JSONException {
			return json.getString("location");
		}
	};

	private final BaseCallback<String> locationCallback = new BaseCallback<String>() {
		@Override
		public void onSuccess(String location) {
			getUrlSuceeful(location);
		}

		@Override
		public void onFail(PlayError error) {
			onWorkFail(error);
		}
	};

	private Bundle event(int state) {
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		return bundle;
	}

	@Override
	public void onWorkSuccess(Object object, BaseHttpData eventEntity) {
		// The action is posted whole under "data" for the app to choose a live, and mediaInfo
		// stays as it was.
		if (eventEntity instanceof ActionInfo) {
			Bundle bundle = event(EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY);
			bundle.putSerializable("data", eventEntity);
			observable.notifyObserverPlus(bundle);
			return;
		}
		// Any other entity is taken as a MediaInfo. It is shared with PlayContext before the
		// events are posted, so observers of either event can already read it there.
		mediaInfo = (MediaInfo) eventEntity;
		playContext.setMediaInfo(mediaInfo);
		refreshMediaInfo();
		observable.notifyObserverState(EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY);
	}

	@Override
	public void onWorkFail(PlayError error) {
		// Every failure lands here, from auth or from the URL request. The details are copied into
		// PlayContext and only the state is posted, so observers read the code and message from
		// the context.
		LeLog.ePrint(TAG, "请求失败：" + error.getCode() + "，" + error.getMessage());
		playContext.setPlayError(error);
		playContext.setErrorCode(error.getCode());
		playContext.setErrorMsg(error.getMessage());
		observable.notifyObserverState(EventPlayProxy.PROXY_REQUEST_ERROR);
	}

	@Override
	public void onWorkWarning(int errorType, String errorCode) {
		Bundle bundle = event(EventPlayProxy.PROXY_REQUEST_WARNING);
		bundle.putInt("errorType", errorType);
		bundle.putString("errorCode", errorCode);
		observable.notifyObserverPlus(bundle);
	}

	@Override
	public void setArkId(String arkId) {
		this.arkId = arkId;
	}

	@Override
	public void getUrlSuceeful(String playerUrl) {
		Bundle bundle = event(EventPlayProxy.PROXY_GET_URL_SUCCESS);
		bundle.putString("url", playerUrl);
		bundle.putString("sid", sid);
		observable.notifyObserverPlus(bundle);
	}

	/** posts the definitions of the media info */
	@Override
	public void refreshMediaInfo() {
		Bundle bundle = event(EventPlayProxy.PROXY_VIDEO_INFO_REFRESH);
		bundle.putStringArrayList("definations", mediaInfo.getDefinations());
		observable.notifyObserverPlus(bundle);
	}

	@Override
	public void setDefaultDefinition(String defination) {
		this.definition = defination;
	}

	@Override
	public void prepareVideoView(boolean isCDE) {
		Bundle bundle = event(EventPlayProxy.PLAYER_EVENT_PREPARE_VIDEO_VIEW);
		bundle.putBoolean("isCDE", isCDE);
		observable.notifyObserverPlus(bundle);
	}

	@Override
	public void onStartRequestCdn(String url) {
		LeLog.dPrint(TAG, "开始通过CDN请求：" + url);
	}

	@Override
	public void onStartCdeUrl(String url) {
		LeLog.dPrint(TAG, "开始通过CDE请求：" + url);
		cdeUrl = url;
	}

	@Override
	public void setBusinessline(String businessline) {
		this.businessline = businessline;
	}
}
