/*
 * Acts as the per-player store that PlayWorker, PlayProxy and ProxyEventListener share. The worker
 * stores the MediaInfo and error details here, and the others read them back. Definition types are
 * indexes into the MediaInfo's definition list. They only mean something after a MediaInfo
 * arrives, and their meaning changes when a new one replaces it. Nothing here synchronizes.
 */
package com.letv.controller;

import android.content.Context;
import android.view.Surface;

import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.letv.universal.play.util.PlayerParamsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one LetvPlayer plays and has learnt while playing. The app makes it from its Context; the
 * play proxy is off unless the app sets it on.
 */
public class PlayContext {
    private final Context context;
    /**
     * Free-form extras recorded through put.
     */
    private final Map<String, Object> values = new HashMap<>();
    private boolean usePlayerProxy;
    private Surface surface;
    private boolean seeking;
    private boolean subPlayerReset;
    /**
     * An index into the MediaInfo's definitions, in the form getDefinationIdByType reads.
     */
    private int currentDefinationType;
    private long lastPosition;
    /**
     * PlayWorker.onWorkFail sets this together with errorCode and errorMsg, which copy its code
     * and message.
     */
    private PlayError playError;
    private int errorCode;
    private String errorMsg;
    private String liveId;
    private String playUrl;
    private String sid;
    private ActionInfo actionInfo;
    /**
     * PlayWorker sets this for each authorised live, replacing the previous one.
     */
    private MediaInfo mediaInfo;

    public PlayContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** records the value under the key */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean isUsePlayerProxy() {
        return usePlayerProxy;
    }

    public void setUsePlayerProxy(boolean usePlayerProxy) {
        this.usePlayerProxy = usePlayerProxy;
    }

    /**
     * The same flag as isUsePlayerProxy: the proxy's observer is needed exactly when the proxy is
     * on.
     */
    public boolean needProxyPlayObserver() {
        return usePlayerProxy;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Always software decoding, whatever else is set.
     */
    public int getDecoderMode() {
        return PlayerParamsHelper.SOFTWARE_DECODER;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setSubPlayerReset(boolean subPlayerReset) {
        this.subPlayerReset = subPlayerReset;
    }

    /**
     * The id of the media info's definition at the index type, or null while there is none.
     */
    public String getDefinationIdByType(int type) {
        List<String> definations = mediaInfo == null ? null : mediaInfo.getDefinations();
        // With definitions [a, b, c], type 1 gives b. Type 3, type -1, or no MediaInfo yet gives
        // null.
        return definations != null && type >= 0 && type < definations.size() ? definations.get(type) : null;
    }

    public int getCurrentDefinationType() {
        return currentDefinationType;
    }

    public void setCurrentDefinationType(int currentDefinationType) {
        this.currentDefinationType = currentDefinationType;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setPlayError(PlayError playError) {
        this.playError = playError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** the live of an action to play, set by the app */
    public String getLiveId() {
        return liveId;
    }

    /**
     * Only stored here; PlayProxy.switchMultLive changes the proxy parameter's live id, not this
     * one.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /** the live's end time from the media info, 0 while there is none */
    public long getEndTime() {
        // 0 also stands for an unknown end, because StreamParser gives 0 for a missing endTime.
        return mediaInfo == null ? 0 : mediaInfo.getEndTime();
    }
}
