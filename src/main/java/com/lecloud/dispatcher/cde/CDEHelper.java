/*
 * Owns one CDE service helper per process and turns a player URL into a playable address.
 * newInstance creates the object lazily, and creating it starts the service at once. stopCde or a
 * service disconnect clears the shared instance, so the next newInstance starts a new one. getUrl
 * signs the URL, appends play parameters, then either asks the CDE service asynchronously in
 * getHisPlayerUrl or sends the signed URL to the dispatch server through LeJsHttp. Results reach
 * the caller only through WorkerListener or the given BaseCallback.
 */
package com.lecloud.dispatcher.cde;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SystemUtils;
import com.letv.pp.func.CdeHelper;
import com.letv.pp.listener.OnServiceConnectionListener;
import com.letv.universal.iplay.EventPlayProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CDEHelper {

	public static final String TAG = CDEHelper.class.getSimpleName();

	static CDEHelper mCDEHelper;
	private final Context mContext;
	CdeHelper mCdeHelper;


	/**
	 * Set only by the service callbacks, so it stays false until the service reports a connection;
	 * cdeIsReady asks the helper instead.
	 */
	boolean cdeConnected = false;

	private CDEHelper(Context context) {
		mContext = context;
		startCde();
	}

	/**
	 * The Context from the creating call is kept; contexts passed later are ignored until the
	 * instance is cleared.
	 */
	public static CDEHelper newInstance(Context context) {
		if (mCDEHelper == null) {
			synchronized (CDEHelper.class) {
				if (mCDEHelper == null) {
					mCDEHelper = new CDEHelper(context);
				}
			}
		}
		return mCDEHelper;
	}

	/**
	 * getUrl and getCDEVersion use mCdeHelper directly, so they must not be called on this object
	 * after stopCde; newInstance then builds a fresh object.
	 */
	public void stopCde() {
		if (mCdeHelper != null) {
			mCdeHelper.stop();
		}
		mCdeHelper = null;
		mCDEHelper = null;
	}

	public boolean isCdeConnected() {
		return cdeConnected;
	}

	private void startCde() {
		LeLog.d(TAG, "startCde");
		mCdeHelper = CdeHelper.getInstance(mContext, CDEParamsUtils.genCdeInitParams());
		mCdeHelper.setOnServiceConnectionListener(new OnServiceConnectionListener() {

			// Clearing the shared instance makes the next newInstance start the service again,
			// while this object keeps its old helper.
			public void onServiceDisconnected() {
				cdeConnected = false;
				mCDEHelper = null;
				LeLog.d(TAG, "onServiceDisconnected");
			}

			public void onServiceConnected() {
				cdeConnected = true;
				LeLog.d(TAG, "onServiceConnected");

			}
		});
		mCdeHelper.start();
		LeLog.dPrint(TAG, "[startCde]");
	}

	public String getCDEVersion() {
		return mCdeHelper.getServiceVersion();
	}

	/**
	 * Returns an empty string for empty input and null when the service is not ready, so callers
	 * must tell the two apart.
	 */
	public String getLinkShellUrl(String playerUrl) {
		if (TextUtils.isEmpty(playerUrl)) {
			return "";
		}
		if (cdeIsReady() && mCdeHelper != null) {
			return mCdeHelper.getLinkshellUrl(playerUrl);
		}
		return null;
	}

	public void getUrl(String playerUrl, String uuid, boolean useCde, boolean isLive,
					   boolean is_drm, String videoId, JavaJsProxy javaJsProxy, String cusid,
					   WorkerListener listener, BaseJsonParser parser, BaseCallback callback) {

		// Unlike getLinkShellUrl, this calls the helper without a readiness check; an empty result
		// fails with code 104 and nothing else runs.
		String linkshellUrl = mCdeHelper.getLinkshellUrl(playerUrl);
		LeLog.dPrint(TAG, "Linkshell:" + linkshellUrl);

		if (TextUtils.isEmpty(linkshellUrl)) {
			listener.onWorkFail(new PlayError(104, "LinkShell加密失败"));
			return;
		}
		// A uuid of "-" leaves the signed URL bare. Otherwise, for example, isLive with videoId v,
		// cusid c and uuid u appends
		// "&uuid=u&p1=3&p2=32&p3=322&liveid=v&ch=c&custid=c&uuid=u&p1=3&p2=32&p3=322&custid=c".
		if (!uuid.equals("-")) {
			String params = isLive ? CDEParamsUtils.genLiveParams(videoId, cusid, uuid) : CDEParamsUtils.genVodParams(videoId, cusid, uuid);
			linkshellUrl += params + "&uuid=" + uuid + "&p1=3&p2=32&p3=322" + "&custid=" + cusid;
		}

		// Every branch reports onStartCdeUrl with the same URL; only the extra parameter differs.
		// On-demand DRM on devices without m3u8 support asks for mediatype=mp4. Live always uses
		// direct=0. All other cases send none.
		if (useCde) { // 走cde
			String extraParams = null;
			if (!isLive && is_drm) {
				LeLog.d(TAG, "[getPlayUrl]" + "sdk version:" + SystemUtils.getSDKVersion() + ",cpu level:" + SystemUtils.getSupportLevel());
				if (SystemUtils.isSupportM3u8()) {
					onStartCdeUrl(listener, linkshellUrl);
				} else {
					onStartCdeUrl(listener, linkshellUrl);
					extraParams = "mediatype=mp4";
				}
			} else {
				onStartCdeUrl(listener, linkshellUrl);
			}

			LeLog.dPrint(TAG, "通过CDE的getPlayerUrl 之前：  isDrm:" + is_drm + ",url:" + linkshellUrl);

			// 直播时请求参数为 direct=0
			if (isLive) {
				extraParams = "direct=0";
			}

			getHisPlayerUrl(linkshellUrl, extraParams, listener);
		} else {
			// Without CDE, one fixed host name in the URL is swapped for another before the URL is
			// signed again and requested directly.
			String cdeUrl = linkshellUrl.replace("live.gslb.streaming.example", "203.0.113.4");
			loadUrlFromCdn(cdeUrl, javaJsProxy, parser, callback);
		}

	}

	private void onStartCdeUrl(WorkerListener listener, String linkshellUrl) {
		if (listener != null) {
			listener.onStartCdeUrl(linkshellUrl);
		}
	}

	/**
	 * The URL passed in was already signed in getUrl and is signed again here. The result is split
	 * into host and parameters for a single GET request.
	 */
	private void loadUrlFromCdn(final String url, JavaJsProxy javaJsProxy, BaseJsonParser parser, BaseCallback callback) {
		LeLog.dPrint(TAG, "linkshell加密前的调度地址" + url);
		String linkshellUrl = mCdeHelper.getLinkshellUrl(url);
		LeLog.dPrint(TAG, "linkshell加密后的调度地址" + linkshellUrl);

		LeLog.dPrint(TAG, "访问网络 得到真实的播放地址");
		LeLog.dPrint(TAG, "开始访问调度服务器");

		List<UrlBody> urlBodyList = new ArrayList<>();
		Map<String, String> params = LeJsHttp.getVariables(linkshellUrl);
		String apiHost = LeJsHttp.getAPIHost(linkshellUrl);
		UrlBody urlBody = new UrlBody(apiHost, "GET", params, null, 1, 5000, 1);
		urlBodyList.add(urlBody);
		LeJsHttp leJsHttp = new LeJsHttp(mContext, "通过cdn获取url", javaJsProxy, urlBodyList, callback, parser);
		leJsHttp.doWork();
	}

	@SuppressLint("NewApi")
	private void getHisPlayerUrl(final String url, final String extraParams, final WorkerListener listener) {
		// The task keeps the helper it started with, as stopCde may clear mCdeHelper meanwhile.
		final CdeHelper cdeHelper = mCdeHelper;
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {

				// A null extraParams selects the one-argument call, so no empty extra parameter is
				// sent.
				if (extraParams == null) {
					return cdeHelper.getPlayUrlSync(url);
				}
				return cdeHelper.getPlayUrlSync(url, extraParams);
			}

			@Override
			protected void onPostExecute(String result) {

				// Runs on the main thread. Every failure path reports to the listener and then
				// stops the CDE play for this URL; only a success leaves the play running.
				if (result == null || result == "") {
					LeLog.ePrint(TAG, "CDE请求 拿不到播放地址，请求地址是：" + url + ";参数是:" + extraParams);
					listener.onWorkFail(new PlayError(102, "CDE无法连接"));
					cdeHelper.stopPlay(url);
					return;
				}

				JSONObject resultJson = null;

				try {
					resultJson = new JSONObject(result);
				} catch (JSONException e) {
					LeLog.ePrint(TAG, "CDE请求 " + "得到的结果不是json字符串，请求的Url是:" + url + ";参数是:" + extraParams + ",得到的结果是：" + result);
					listener.onWorkFail(new PlayError(102, "CDE返回数据异常，不是标准格式"));
					cdeHelper.stopPlay(url);
					return;
				}

				String playerUrl = resultJson.optString("playUrl");
				// -1000 marks a missing code, since optInt returns that default when errCode is
				// absent or not a number.
				int errCode = resultJson.optInt("errCode", -1000);

				// Order matters: an empty playUrl fails before errCode is examined, so a missing
				// code is only reported when a URL is present.
				if (TextUtils.isEmpty(playerUrl)) {
					LeLog.ePrint(TAG, "CDE请求 " + "得到的json中PlayerUrl为空，请求的Url是:" + url + ";参数是:" + extraParams + ",得到的结果是：" + errCode);
					listener.onWorkFail(new PlayError(102, "CDE返回数据中没有播放地址"));
					cdeHelper.stopPlay(url);
					return;
				}

				// Both 0 and 445 count as success and pass the play URL on.
				if (errCode == 0 || errCode == 445) {
					listener.getUrlSuceeful(playerUrl);
					return;
				}

				if (errCode == -1000) {
					LeLog.ePrint(TAG, "CDE请求 " + "得到的结果中拿不到ErrorCode，请求的Url是:" + url + ";参数是:" + extraParams + ",得到的结果是：" + errCode);
					listener.onWorkFail(new PlayError(102, "CDE返回数据中没有状态码"));
					cdeHelper.stopPlay(url);
					return;
				}

				// 444 maps to the overload-protection code. Any other code becomes error 102 with
				// the number in its message and also stored as the error code; for example,
				// errCode 500 is stored as "500".
				if (errCode == 444) {
					LeLog.ePrint(TAG, "CDE请求过载保护，请求的Url是:" + url + ";参数是:" + extraParams + ",得到的结果是：" + errCode);
					listener.onWorkFail(new PlayError(EventPlayProxy.CDE_ERROR_OVERLOAD_PROTECTION, "点播视频过载保护中,无法播放"));
					cdeHelper.stopPlay(url);
					return;
				}

				LeLog.ePrint(TAG, "CDE请求 " + "请求出错，请求的Url是:" + url + ";参数是:" + extraParams + ",得到的结果是：" + errCode);

				PlayError playError = new PlayError(102, "CDE出错" + "，错误码：" + errCode);
				playError.setErrorCode(String.valueOf(errCode));

				listener.onWorkFail(playError);

				cdeHelper.stopPlay(url);
			}
		}.execute(url);
	}

	public void stopCdePlay(String url) {
		if (mCdeHelper != null) {
			mCdeHelper.stopPlay(url);
		}
	}

	/**
	 * Returns -1 when no helper exists, for example after stopCde.
	 */
	public long getCdeServicePort() {
		if (mCdeHelper != null) {
			return mCdeHelper.getServicePort();
		}

		return -1;
	}

	/**
	 * 返回调用CDE主动停止播放接口，和CDE链接是否正常
	 * CDE链接正常true(bind成功),否则false
	 */
	public boolean cdeIsReady() {
		// Checks the helper's own readiness, not the cdeConnected flag.
		if (mCdeHelper != null) {
			return mCdeHelper.isReady();
		}
		return false;
	}
}
