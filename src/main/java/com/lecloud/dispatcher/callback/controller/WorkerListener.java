/*
 * Callbacks a playback worker receives from the authorisation and CDE steps. LiveAuth and
 * CDEHelper use them to report success with parsed data, failures as PlayError, the resolved play
 * URL, and the URL that was handed to CDE before it was resolved.
 */
package com.lecloud.dispatcher.callback.controller;

import com.lecloud.base.net.BaseHttpData;
import com.lecloud.entity.event.PlayError;

public interface WorkerListener {

	void onWorkSuccess(Object object, BaseHttpData eventEntity);

	void onWorkFail(PlayError error);

	void onWorkWarning(int errorType, String errorCode);

	void setArkId(String arkId);

	void getUrlSuceeful(String playerUrl);

	void refreshMediaInfo();

	/**
	 * When you need to switch the definition, the definition of the data into the correlation between the video and worker
	 *
	 * @param defination
	 */
	void setDefaultDefinition(String defination);

	void prepareVideoView(boolean isCDE);

	void onStartRequestCdn(String url);

	void onStartCdeUrl(String url);

    void setBusinessline(String businessline);
}
