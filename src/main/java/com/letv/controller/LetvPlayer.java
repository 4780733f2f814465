/*
 * Wraps a core player with an optional proxy that resolves play URLs and a sub player, and exposes
 * them as one ISplayer. State callbacks from the core player go through playStateForwarder onto a
 * Handler, then handlePlayerState, then dispatchVideoState. dispatchVideoState sends each state
 * first to the external listener and then to the observers registered on playObservable. In proxy
 * mode, prepareAsync only asks the proxy for a URL. The proxy answers through update() and
 * handlePlayProxyEvent, which starts the core player with playByUrl. setPlayContext must come
 * before prepareAsync, init, setParameter and most other calls, because they read playContext
 * without checking for null.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.controller.helper.PlayerResourceHelper;
import com.letv.controller.interfacev1.OnSubstanceListener;
import com.letv.controller.interfacev1.OnTimeShirtListener;
import com.letv.controller.model.PlayProxyModel;
import com.letv.lecplayer.LecPlayer;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.playercore.LecPlayerPlus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Letv player
 *
 */
@TargetApi(9)
public class LetvPlayer implements OnTimeShirtListener, ISplayer, Observer {
    /**
     * 播放事件监听回调
     */
    OnPlayStateListener playStateListener;
    /**
     * 播放中介服务
     */
    IPlayProxy<PlayProxyModel> playProxy;
    /**
     * 播放器核心
     */
    IPlayer corePlayer;
    /**
     * Created only in proxy mode, by registerSubPlayer; start, stop and pause reach it before the
     * core player, and it stays null in direct mode.
     */
    IPlayer subPlayer;
    /**
     * 播放上下文
     */
    PlayContext playContext;
    /**
     * 播放状态管理器,这个被观察者
     */

    private PlayObservable playObservable = new PlayObservable();
    /**
     * 播放状态变化监听者
     */
    private PlayerStateObserver playerStateObserver = null;
    /**
     * 播放数据
     */
    private String dataSourceUrl;
    /**
     * Created at most once, and only when playContext.needProxyPlayObserver() is true at
     * setParameter time.
     */
    private ProxyPlayObserver proxyPlayObserver;
    /**
     * Registered with both playObservable and the proxy, so it sees player states and proxy events
     * alike.
     */
    private ProxyEventListener proxyEventListener;
    /**
     * 播放器资源工具类
     */
    private PlayerResourceHelper playerResourceHelper;


    /**
     * playContext is still null after construction; callers must supply it through setPlayContext
     * before using most of the player.
     */
    public LetvPlayer() {
        corePlayer = new LecPlayerPlus();
        playerStateObserver = new PlayerStateObserver();
        playObservable.addObserver(playerStateObserver);
        LeLog.dPrint("lecplayer", "===================================================================================================:S");
        LeLog.dPrint("lecplayer", "开始创建播放器");
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener listener) {
        // The external listener is kept here, but the core player gets playStateForwarder instead,
        // so core states first pass through the handler and handlePlayerState before reaching this
        // listener.
        this.playStateListener = listener;
        if (corePlayer != null) {
            corePlayer.setOnPlayStateListener(playStateForwarder);
        }
    }

    @Override
    public int prepareAsync() {
        LeLog.i("lecplayer", "prepareAsync()");
        // Timings are cleared first so the first-frame timer measures only this request.
        UseTimeResult.clear();
        UseTimeResult.startByTag("开始到第一帧总耗时");
        if (playContext.isUsePlayerProxy()) {
            playProxy.requestAsync();
        } else {
            // The bundle must carry "state", because dispatchVideoState throws when a non-null
            // bundle lacks it; code 252 matches what the proxy path dispatches for
            // PLAYER_EVENT_PREPARE_VIDEO_VIEW.
            Bundle bundle = new Bundle();
            bundle.putInt("state", 252);
            dispatchVideoState(252, bundle);
            corePlayer.prepareAsync();
            playObservable.notifyObserverState(200);
        }
        return 0;
    }

    @Override
    public void setDisplay(Surface sh) {
        LeLog.i("lecplayer", "setDisplay()");
        if (corePlayer != null) {
            corePlayer.setDisplay(sh);
            // The surface is stored in playContext only when a core player exists, so after
            // release() it is not recorded.
            playContext.setSurface(sh);
        }
    }

    @Override
    public void release() {
        // After this call the instance cannot be reused: corePlayer is null and playObservable has
        // no observers left.
        LeLog.i("lecplayer", "release()");
        if (playProxy != null) {
            playProxy.release();
        }
        if (playProxy != null) {
            playProxy.stop();
        }
        releaseInternal();
        LeLog.dPrint("lecplayer", "===================================================================================================:End");
    }

    private void releaseInternal() {
        LeLog.i("lecplayer", "releaseInternal()");
        // The release state is sent before deleteObservers, so that the registered observers still
        // receive it.
        playObservable.notifyObserverState(204);
        if (playObservable != null) {
            playObservable.deleteObservers();
        }
        if (playProxy != null) {
            playProxy.release();
        }
        if (playerResourceHelper != null) {
            playerResourceHelper.release();
        }
        if (subPlayer != null) {
            subPlayer.release();
        }
        if (corePlayer != null) {
            corePlayer.release();
        }
        // Setting corePlayer to null makes the guarded getters return 0, false or null, and makes
        // start, stop and pause do nothing.
        corePlayer = null;
    }

    @Override
    public void stop() {
        if (subPlayer != null) {
            subPlayer.stop();
        }
        if (corePlayer != null) {
            // The position is saved while the core player still reports it, so a later playByUrl
            // can seek back to it; saving only happens in proxy mode.
            saveLastPositionInternal();
            stopInternal();
            playObservable.notifyObserverState(201);
        }
    }

    @Override
    public void start() {
        if (subPlayer != null) {
            subPlayer.start();
        }
        if (corePlayer != null) {
            LeLog.d("lecplayer", "开始播放-------");
            // Status is read before start() so observers get the status the player had before
            // starting, together with state 202.
            int playerStatus = getStatus();
            LeLog.i("lecplayer", "start()");
            corePlayer.start();
            Bundle bundle = new Bundle();
            bundle.putInt("state", 202);
            bundle.putInt("status", playerStatus);
            playObservable.notifyObserverPlus(bundle);
        }
    }

    @Override
    public void pause() {
        if (subPlayer != null) {
            subPlayer.pause();
        }
        if (corePlayer != null) {
            LeLog.i("lecplayer", "pause()");
            corePlayer.pause();
            // Observers get 203 only when a core player exists; the sub player is paused either
            // way.
            playObservable.notifyObserverState(203);
        }
    }

    @Override
    public int getVideoWidth() {
        if (corePlayer == null) {
            // Returns 0 once release() has cleared corePlayer.
            return 0;
        }
        return corePlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        if (corePlayer != null) {
            return corePlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(long msec) {
        LeLog.d("lecplayer", "seekTo msec:" + msec);
        // A non-negative value is an ordinary seek. The seeking flag set below is cleared by
        // handlePlayerState on states 3, 100, 101 or MEDIA_PREPARED, or by the prepared branch in
        // onGetTimeShirtUrl.
        if (msec >= 0) {
            corePlayer.seekTo(msec);
            Bundle bundle = new Bundle();
            bundle.putInt("state", 206);
            bundle.putLong("seekTime", msec);
            // The duration is attached so observers can relate the seek target to the total
            // length.
            bundle.putLong("duration", corePlayer != null ? corePlayer.getDuration() : 0);
            playObservable.notifyObserverPlus(bundle);
            playContext.setSeeking(true);
        } else if (msec < 0) {
            // A negative value is a TimeShirt seek. Removing this callback stops proxy events from
            // reaching update() until resumeToPlayProxyCallback adds it back after the TimeShirt
            // URL is prepared.
            playProxy.removeCallback(this);
            saveLastPositionInternal();
            stopInternal();
            Bundle bundle = new Bundle();
            bundle.putInt("state", EventPlayProxy.PLAYER_TIME_SHIRT_SEEK);
            // The offset is stored under a key that is the event code written as a string. For
            // example, seekTo(-30000) puts -30000 under String.valueOf(PLAYER_TIME_SHIRT_SEEK).
            bundle.putLong(String.valueOf(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK), msec);
            dispatchVideoState(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK, bundle);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getCurrentPosition();
    }

    @Override
    public long getBufferPercentage() {
        return corePlayer.getBufferPercentage();
    }

    @Override
    public long getDuration() {
        if (corePlayer == null) {
            return 0;
        }
        return corePlayer.getDuration();
    }

    @Override
    public void reset() {
        // Only the core player is reset; the proxy and the sub player keep their state.
        if (corePlayer != null) {
            corePlayer.reset();
        }
    }

    @Override
    public void setDataSource(String path) {
        // A null path is ignored, and so is a path that fails URI parsing, apart from a printed
        // stack trace. The URI only checks syntax: the player gets the same string back.
        if (path != null) {
            try {
                URI sourceURI = new URI(path);
                // In proxy mode, or before a play context is set, the path is not used at all,
                // because the proxy supplies the URL.
                if (playContext != null && !playContext.isUsePlayerProxy()) {
                    corePlayer.setDataSource(sourceURI.toString());
                    // Kept so that resetPlay("replay") and direct-mode definition changes can play
                    // the same source again.
                    dataSourceUrl = path;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        corePlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void init() {
        LeLog.i("lecplayer", "init()");
        corePlayer.init();
        PlayerParamsHelper.setDecoder(this, playContext.getDecoderMode());
        playObservable.notifyObserverState(205);
    }

    @Override
    public String getPlayerId() {
        // Both branches return "core_1"; setParameter maps that id back to "lecplayer" before
        // handing it to the core player.
        if (corePlayer != null && corePlayer.getPlayerId().equals("lecplayer"))
            return "core_1";
        return "core_1";
    }

    @Override
    public void setParameter(String playerId, Bundle bundle) {
        if (corePlayer != null) {
            if (playerId != null && playerId.equals("core_1"))
                playerId = "lecplayer";
            if (bundle != null && bundle.getInt("player_param") == 1) {
                LeLog.i("lecplayer", "setParameter player params set");
                corePlayer.setParameter(playerId, bundle);
            } else if (playContext.isUsePlayerProxy()) {
                // Order matters here: registerSubPlayer calls playProxy.addCallback, and
                // initProxyEventListener casts playProxy, so initPlayProxy must run before both.
                initProxyObserver();
                initPlayProxy(bundle);
                registerSubPlayer();
                initProxyEventListener();
            }
        }
    }

    /**
     * The first call creates the proxy and registers this player as its callback, so proxy events
     * reach update(). Later calls reset the existing proxy. New parameters are applied on both
     * paths.
     */
    private void initPlayProxy(Bundle bundle) {
        if (playProxy == null) {
            LeLog.d("lecplayer", "new PlayProxy");
            playProxy = new PlayProxy(this, playContext);
            playProxy.addCallback(this);
            // If the proxy is an Observer, it also receives every player state sent through
            // playObservable.
            if (playProxy instanceof Observer)
                playObservable.addObserver((Observer) playProxy);
        } else {
            playProxy.reset();
        }
        playProxy.setParameter(bundle);
    }

    private void initProxyObserver() {
        // 播放中介事件监听
        if (proxyPlayObserver == null && playContext.needProxyPlayObserver()) {
            proxyPlayObserver = new ProxyPlayObserver(playContext);
            playObservable.addObserver(proxyPlayObserver);
        }
    }

    /**
     * The first call creates the sub player with substanceListener, so its buffering events become
     * observer states. Later calls reset it and set the reset flag in playContext.
     */
    private void registerSubPlayer() {
        if (subPlayer == null) {
            LeLog.d("lecplayer", "registerSubPlayer()");
            subPlayer = new SubPlayer(playContext, substanceListener);
            if (subPlayer instanceof Observer)
                playProxy.addCallback((Observer) subPlayer);
        } else {
            subPlayer.reset();
            playContext.setSubPlayerReset(true);
        }
    }

    // 处理LePlayer对外事件
    private void initProxyEventListener() {
        if (proxyEventListener == null) {
            // The cast requires playProxy to be a PlayProxy, which is the class initPlayProxy
            // creates.
            proxyEventListener = new ProxyEventListener(this, (PlayProxy) playProxy);
            playObservable.addObserver(proxyEventListener);
            playProxy.addCallback(proxyEventListener);
        }
    }

    @Override
    public Object getAttribute() {
        if (corePlayer == null) {
            return null;
        }
        return corePlayer.getAttribute();
    }

    @Override
    public int getStatus() {
        // Returns 0 when no core player exists.
        int playerStatus = 0;
        if (corePlayer != null) {
            playerStatus = corePlayer.getStatus();
        }
        return playerStatus;
    }

    @Override
    public void playedByDefination(int type) {
        LeLog.d("lecplayer", "playedByDefination() type:" + type);
        Bundle bundle = new Bundle();
        bundle.putInt("state", 250);
        bundle.putInt(String.valueOf(250), type);
        bundle.putString("definationName", playContext.getDefinationIdByType(type));
        dispatchVideoState(250, bundle);
        playDefinationInternal(type);
    }

    /**
     * Records the chosen type first, so the proxy's PROXY_WAITING_SELECT_DEFNITION_PLAY event can
     * later replay this same type.
     */
    private void playDefinationInternal(int type) {
        playContext.setCurrentDefinationType(type);
        LeLog.d("lecplayer", "playedByDefinationInternal() playstatus:" + getStatus());
        // A player still in its init status has nothing to stop. Otherwise the position is saved
        // and the player stopped, so that playByUrl resumes at that point on the new stream.
        if (getStatus() != LecPlayer.lec_player_status_init) {
            saveLastPositionInternal();
            stopInternal();
        }
        if (playContext.isUsePlayerProxy()) {
            LeLog.d("lecplayer", "playedByDefinationInternal() isUsePlayerProxy=true");
            String defination = playContext.getDefinationIdByType(type);
            // The proxy resolves the URL for this definition id; playback restarts when
            // PROXY_GET_URL_SUCCESS arrives.
            playProxy.requestByDefination(defination);
        } else {
            LeLog.d("lecplayer", "playedByDefinationInternal==no proxy");
            // Direct mode has only one source, so the same dataSourceUrl is prepared again from
            // the saved position.
            playByUrl(dataSourceUrl);
        }
    }


    private void saveLastPositionInternal() {
        // Only proxy mode updates the saved position. VOD content stores the current position.
        // Live content, or a missing core player, stores 0, so the next playByUrl starts without
        // seeking.
        if (playContext.isUsePlayerProxy()) {
            PlayProxyModel parameter = playProxy.getParameter();
            if (corePlayer != null && parameter.isVod()) {
                long lastPosition = getLastPosition();
                LeLog.d("lecplayer", "saveLastPositionInternal() lastposition:" + lastPosition);
                playContext.setLastPosition(lastPosition);
            } else {
                playContext.setLastPosition(0);
            }
        }
    }


    private void stopInternal() {
        LeLog.i("lecplayer", "stopInternal() player state:" + getStatus());
        // Unlike stop(), observers are not notified here. The decoder mode is applied again after
        // stopping so that the next preparation uses the current setting.
        corePlayer.stop();
        LeLog.d("lecplayer", "stop exe");
        PlayerParamsHelper.setDecoder(this, playContext.getDecoderMode());
    }

    private void playByUrl(String dataSource) {
        // A null or empty source is ignored without any event.
        if (dataSource != null && !dataSource.isEmpty()) {
            LeLog.i("lecplayer", "playedByUrl()");
            corePlayer.setDataSource(dataSource);
            long lastPosition = playContext.getLastPosition();
            LeLog.d("lecplayer", "playedByUrl() before Prepared lastpostion:" + lastPosition + ",status:" + getStatus());
            // The seek is issued before prepareAsync. For example, a saved position of 125000
            // makes the core player seek to 125000 and then prepare, so playback starts there.
            if (lastPosition > 0) {
                corePlayer.seekTo(lastPosition);
            }
            PlayerParamsHelper.setDebugLevel(corePlayer, LecPlayer.LOG_LEVEL_DEBUG);
            corePlayer.prepareAsync();
        }
    }

    private long getLastPosition() {
        long lastPosition = corePlayer.getCurrentPosition();
        // When the "lecplayer" core has reached end of stream, the saved position becomes 0, so a
        // finished video restarts from the beginning rather than at its end.
        if (corePlayer.getPlayerId().equals("lecplayer")) {
            if (isComplete()) {
                lastPosition = 0;
            }
        }
        LeLog.d("lecplayer", "getLastPosition() lastPostion:" + lastPosition);
        return lastPosition;
    }

    /**
     * 播放状态管理器
     */
    @Override
    @Deprecated
    public PlayObservable getPlayObservable() {
        return playObservable;
    }

    @Override
    public void resetPlay(String playUrl) {
        // State 268 reaches observers before the URL is checked, so it is sent even when the call
        // then throws.
        playObservable.notifyObserverState(268);
        if (playUrl != null && !playUrl.isEmpty()) {
            LeLog.i("lecplayer", "resetPlay()");
            // "replay" is an alias for the last data source stored by setDataSource or by a proxy
            // URL.
            if (playUrl.equals("replay")) {
                playUrl = dataSourceUrl;
            }
            // In proxy mode the given URL is not used. The proxy is asked again through
            // prepareAsync, with HLS turned off for child live actions.
            if (playContext.isUsePlayerProxy()) {
                PlayProxyModel parameter = playProxy.getParameter();
                if (parameter.isActionChildLive()) {
                    parameter.setUseHls(false);
                }
                prepareAsync();
            } else {
                // In direct mode the new URL replaces dataSourceUrl, so later replays and
                // definition changes use it.
                dataSourceUrl = playUrl;
                stopInternal();
                LeLog.d("lecplayer", "[LEPlayer] resetPlay==no proxy");
                playByUrl(playUrl);
            }
        } else {
            throw new RuntimeException("url is not valid !");
        }
    }

    /**
     * Runs on the handler's looper, for each core-player state that playStateForwarder posts.
     */
    private void handlePlayerState(Message msg) {
        Bundle data = null;
        if (msg.obj instanceof Bundle) {
            data = (Bundle) msg.obj;
        }
        int msgId = msg.what;
        LeLog.d("lecplayer", "handlePlayerState() msg:" + msgId);
        switch (msgId) {
            case 3:
            case 100:
                if (playContext != null && playContext.isSeeking()) {
                    playContext.setSeeking(false);
                }
                break;
            case ILetvPlayerStatus.MEDIA_PREPARED:
                LeLog.dPrint("lecplayer", "播放器准备完成");
                // falls through
            case 101:
                if (playContext != null && playContext.isSeeking()) {
                    playContext.setSeeking(false);
                }
                break;
        }
        // Error codes are mapped before dispatch, so that listeners can read them from
        // playContext. 101 becomes 601, 100 stays 100, and 102 becomes 603.
        if (msgId == 101 || msgId == 100 || msgId == 102) {
            int errorCode = 603;
            if (msgId == 101) {
                errorCode = 601;
            } else if (msgId == 100) {
                errorCode = 100;
            }
            playContext.setPlayError(new PlayError(errorCode, "播放器内部错误"));
            playContext.setErrorCode(errorCode);
            playContext.setErrorMsg("播放器内部错误");
        }
        // Every code is dispatched, including those the switch ignores. msg.obj that is not a
        // Bundle is dropped, and observers then get only the code.
        dispatchVideoState(msgId, data);
    }


    /**
     * 播放上下文
     *
     * @return PlayContext
     */
    @Override
    public Object getPlayContext() {
        return playContext;
    }

    /**
     * 设置上下文
     *
     * @param playContext
     */
    @Override
    public void setPlayContext(Object playContext) {
        LeLog.i("lecplayer", "setPlayContext() " + playContext);
        this.playContext = (PlayContext) playContext;
        playerStateObserver.setPlayContext(this.playContext);
    }

    final boolean hasPlayWorker() {
        // True only in proxy mode, when the proxy is a PlayProxy whose play worker exists.
        return playContext.isUsePlayerProxy() && playProxy instanceof PlayProxy && ((PlayProxy) playProxy).getPlayWorker() != null;
    }

    /**
     * The external listener is notified before the observers. A non-null bundle must carry
     * "state", or a RuntimeException is thrown, which is why every bundle built in this class sets
     * it.
     */
    final void dispatchVideoState(int state, Bundle data) {
        if (playStateListener != null) {
            playStateListener.videoState(state, data);
        }
        if (data != null) {
            if (data.getInt("state", -1) == -1) {
                throw new RuntimeException("debug for state:" + state);
            }
            playObservable.notifyObserverPlus(data);
        } else {
            playObservable.notifyObserverState(state);
        }
    }

    /**
     * 接收播放中介发出的事件消息
     */
    @Override
    public void update(Observable observable, Object event) {
        // Only events from a PlayProxyObservable are handled, and their payload is expected to be
        // a Bundle.
        if (observable instanceof PlayProxyObservable) {
            handlePlayProxyEvent((Bundle) event);
        }
    }

    private void handlePlayProxyEvent(Bundle data) {
        int state = data.getInt("state");
        switch (state) {
            // The event is forwarded, then the current definition type is requested, which leads
            // to PROXY_GET_URL_SUCCESS.
            case EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY:
                dispatchVideoState(state, data);
                playDefinationInternal(playContext.getCurrentDefinationType());
                break;
            case EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY:
                // The ActionInfo is stored first, because switchMultLive and retrySwitchMultLive
                // look up stream ids in it.
                ActionInfo actionInfo = (ActionInfo) data.getSerializable("data");
                playContext.setActionInfo(actionInfo);
                dispatchVideoState(EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY, data);
                // If a live id is already chosen in playContext, playback switches to that stream
                // straight away.
                if (!TextUtils.isEmpty(playContext.getLiveId())) {
                    switchMultLive(playContext.getLiveId());
                }
                break;
            case EventPlayProxy.PROXY_GET_URL_SUCCESS:
                dataSourceUrl = data.getString("url");
                if (dataSourceUrl != null && !dataSourceUrl.isEmpty()) {
                    LeLog.i("lecplayer", "handlePlayProxyEvent4002");
                    playContext.setPlayUrl(dataSourceUrl);
                    UseTimeResult.startByTag("CDN耗时");
                    // playByUrl uses the last saved position, so after a definition change
                    // playback resumes where it stopped.
                    playByUrl(dataSourceUrl);
                    playContext.setSid(data.getString("sid"));
                    // The proxy's own bundle is reused as state 200 with getUrlFlag, matching the
                    // 200 that direct mode sends in prepareAsync; observers are notified, but the
                    // external listener is not.
                    data.putInt("state", 200);
                    data.putBoolean("getUrlFlag", true);
                    playObservable.notifyObserverPlus(data);
                }
                break;
            case EventPlayProxy.PROXY_REQUEST_ERROR:
                LeLog.d("lecplayer", "handlePlayProxyEvent() 4003");
                // If the action still has a later stream, it is tried instead, and no error is
                // reported.
                if (retrySwitchMultLive()) {
                    return;
                }
                // The error code and message come from playContext rather than from the proxy
                // bundle.
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("state", 400);
                errorBundle.putInt("errorCode", playContext.getErrorCode());
                errorBundle.putString("errorMsg", playContext.getErrorMsg());
                dispatchVideoState(400, errorBundle);
                break;
            case EventPlayProxy.PROXY_REQUEST_WARNING:
                // The proxy bundle is overwritten with state 401 so that it passes the state check
                // in dispatchVideoState.
                data.putInt("state", 401);
                dispatchVideoState(401, data);
                break;
            case EventPlayProxy.PROXY_VIDEO_INFO_REFRESH:
                dispatchVideoState(state, data);
                break;
            case EventPlayProxy.PROXY_EVENT_REQUESTASYNC:
                // Only observers hear this event; the external listener does not.
                playObservable.notifyObserverState(state);
                break;
            case EventPlayProxy.PLAYER_EVENT_PREPARE_VIDEO_VIEW:
                // Mapped to 252, the same state that direct mode sends before preparing.
                data.putInt("state", 252);
                dispatchVideoState(252, data);
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only when it switches streams. For example, with three streams and the current
     * one at index 1, it switches to index 2. At index 2, or when the id is not found, it returns
     * false and the caller reports the error.
     */
    public boolean retrySwitchMultLive() {
        LeLog.d("lecplayer", "retrySwitchMultLive()");
        ActionInfo actionInfo = playContext.getActionInfo();
        if (actionInfo != null) {
            int index = actionInfo.IndexOfLiveInfo(playProxy.getParameter().getLiveId());
            if (index == -1) {
                return false;
            } else if (actionInfo.getLiveNum() > (index + 1)) {// 获取剩余的视频流
                LiveInfo liveInfo = actionInfo.getLiveInfo(index + 1);
                if (liveInfo != null) {
                    String liveId = liveInfo.getLiveId();
                    switchMultLive(liveId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切换直播流
     */
    public void switchMultLive(String liveId) {
        LeLog.d("lecplayer", "switchMultLive()");
        stopInternal();
        playContext.setLiveId(liveId);
        ((PlayProxy) playProxy).switchMultLive(liveId);
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID);
        bundle.putString("liveId", liveId);
        dispatchVideoState(EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID, bundle);
    }

    @Override
    public boolean isComplete() {
        // False once release() has cleared corePlayer.
        return corePlayer != null && corePlayer.getStatus() == LecPlayer.lec_player_status_eos;
    }

    private OnSubstanceListener substanceListener = new OnSubstanceListener() {

        @Override
        public void onBufferEnd() {
            playObservable.notifyObserverState(CommonStatus.VideoState.EVENT_BUFFER_END_STATE);
        }

        @Override
        public void onBuffering(String what) {
            // A timestamp is stored under "onBuffering>" plus the reason, so each reason keeps
            // only its latest time.
            playContext.put("onBuffering>" + what, System.currentTimeMillis());
            playObservable.notifyObserverState(CommonStatus.VideoState.EVENT_BUFFERING_STATE);
        }
    };
    OnPlayStateListener playStateForwarder = new OnPlayStateListener() {
        @Override
        public void videoState(int state, Bundle bundle) {
            // Any queued message with the same code that has not run yet is removed, so a burst of
            // one code delivers only the newest bundle to handlePlayerState.
            handler.removeMessages(state);
            Message msg = handler.obtainMessage();
            msg.what = state;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    };
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs LetvPlayer; that thread must have a Looper, or Android throws when the object is
     * built.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // MEDIA_INFO_SHOW_BASE_VIEW is the one code kept out of the log, but it is still
            // handled.
            if (msg.what != ILetvPlayerStatus.MEDIA_INFO_SHOW_BASE_VIEW) {
                LeLog.i("lecplayer", "on msg=" + msg.what);
            }
            handlePlayerState(msg);
        }
    };

    @Override
    public void onGetTimeShirtPosition(Date beginTime, Date severTime, Date selectedTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PLAYER_TIME_SHIRT);
        bundle.putSerializable("currentTimeShirt", selectedTime);
        bundle.putSerializable("beginTime", beginTime);
        bundle.putSerializable("serverTime", severTime);
        // The end time comes from playContext, while the other three times come from the proxy
        // callback.
        bundle.putLong("endTime", this.playContext.getEndTime());
        dispatchVideoState(EventPlayProxy.PLAYER_TIME_SHIRT, bundle);
    }

    @Override
    public void onGetTimeShirtUrl(String dataSource) {
        LeLog.d("lecplayer", "onGetTimeShirtUrl()");
        // This replaces playStateForwarder until setOnPlayStateListener is called again. States
        // then reach playStateListener directly, on the core player's thread, skipping
        // handlePlayerState. playStateListener must already be set.
        corePlayer.setOnPlayStateListener(new OnPlayStateListener() {
            @Override
            public void videoState(int status, Bundle data) {
                // On preparation the TimeShirt stream starts on its own. This player is registered
                // again for proxy events, which seekTo removed, and the seek is marked finished.
                if (status == ILetvPlayerStatus.MEDIA_PREPARED) {
                    corePlayer.start();
                    resumeToPlayProxyCallback();
                    Bundle bundle = new Bundle();
                    bundle.putInt(CommonStatus.STATE, CommonStatus.VideoState.EVENT_START_SEEK_AFTER_STATE);
                    playObservable.notifyObserverPlus(bundle);
                    playContext.setSeeking(false);
                }
                playStateListener.videoState(status, data);
            }
        });
        // Playback seeks to the position saved by seekTo's negative branch when that position is
        // positive; live content saved 0, so it starts without a seek.
        playByUrl(dataSource);
    }

    final void resumeToPlayProxyCallback() {
        LeLog.d("lecplayer", "resumeToPlayProxyCallback()");
        // Does nothing in direct mode or when no proxy exists.
        if (playContext.isUsePlayerProxy()) {
            if (playProxy != null) {
                playProxy.addCallback(this);
            }
        }
    }

    @Override
    public void onGetTimeShirtError(int state, Bundle data) {
        LeLog.d("lecplayer", "onGetTimeShirtError()");
        // The proxy's state and bundle are forwarded unchanged, so the bundle must already contain
        // "state".
        dispatchVideoState(state, data);
    }

    @Override
    public boolean suspend() {
        // Returns false when no core player exists; otherwise it returns the core player's result.
        if (corePlayer != null)
            return corePlayer.suspend();
        return false;
    }

    @Override
    public void regain() {
        if (corePlayer != null) {
            corePlayer.regain();
        }
    }
}
