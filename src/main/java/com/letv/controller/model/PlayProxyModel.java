/*
 * Reads a parameter bundle once into the play proxy's settings. All fields except liveId and
 * useHls are fixed after construction. A null bundle reads as empty, so playMode is 0, isLetv is
 * false and both ids are null. activityId and cusid fall back to empty strings, and uuid falls
 * back to "-". liveId can later be replaced to pick another live within an action.
 */
package com.letv.controller.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.letv.universal.iplay.EventPlayProxy;

/**
 * What the play proxy plays, from the bundle that the app hands LetvPlayer.setParameter:
 * "playMode" (EventPlayProxy.PLAYER_VOD, PLAYER_LIVE or PLAYER_ACTION_LIVE), "liveId" or
 * "streamId", "activityId" for an action, "isLetv", and for the CDE "uuid" ("-" adds no
 * parameters) and "cusid".
 */
public class PlayProxyModel {
    private final int playMode;
    private final String streamId;
    private final String activityId;
    private final String uuid;
    private final String cusid;
    private final boolean isLetv;
    private String liveId;
    /**
     * Starts true; only setUseHls turns it off.
     */
    private boolean useHls = true;

    public PlayProxyModel(Bundle bundle) {
        // Bundle.EMPTY saves a null check on every read below.
        Bundle params = bundle != null ? bundle : Bundle.EMPTY;
        playMode = params.getInt("playMode");
        liveId = params.getString("liveId");
        streamId = params.getString("streamId");
        activityId = params.getString("activityId", "");
        uuid = params.getString("uuid", "-");
        cusid = params.getString("cusid", "");
        isLetv = params.getBoolean("isLetv");
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isVod() {
        return playMode == EventPlayProxy.PLAYER_VOD;
    }

    /** an action whose live is chosen */
    public boolean isActionChildLive() {
        // A null or empty liveId means the action does not count as a chosen child live. For
        // example, PLAYER_ACTION_LIVE with liveId "" gives false.
        return playMode == EventPlayProxy.PLAYER_ACTION_LIVE && !TextUtils.isEmpty(liveId);
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCusid() {
        return cusid;
    }

    public boolean isLetv() {
        return isLetv;
    }

    public boolean isUseHls() {
        return useHls;
    }

    /** false: the stream URL is played in place of the HLS URL */
    public void setUseHls(boolean useHls) {
        this.useHls = useHls;
    }
}
