/*
 * Observes both the player and the proxy to run a time shift. A seek state from any observable
 * other than the proxy starts a shifted URL request. The timeShifting flag then lets only the next
 * URL success or request error from the proxy answer it. Proxy events outside a shift are ignored.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.worker.MediaInfo;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.notice.PlayProxyObservable;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs the time shift: it observes the player's 4215 and the proxy's answer to the shifted request.
 */
public class ProxyEventListener implements Observer {
    private final LetvPlayer player;
    private final PlayProxy playProxy;
    private boolean timeShifting;

    public ProxyEventListener(LetvPlayer player, PlayProxy playProxy) {
        this.player = player;
        this.playProxy = playProxy;
    }

    @Override
    public void update(Observable observable, Object event) {
        Bundle data = (Bundle) event;
        int state = data.getInt(CommonStatus.STATE);
        if (!(observable instanceof PlayProxyObservable)) {
            if (state == EventPlayProxy.PLAYER_TIME_SHIRT_SEEK) {
                // The offset is stored under a key that is the state number written as a string.
                timeShift(data.getLong(String.valueOf(state)));
            }
        } else if (timeShifting && state == EventPlayProxy.PROXY_GET_URL_SUCCESS) {
            timeShifting = false;
            player.onGetTimeShirtUrl(data.getString("url"));
        } else if (timeShifting && state == EventPlayProxy.PROXY_REQUEST_ERROR) {
            timeShifting = false;
            timeShiftError();
        }
    }

    /**
     * Only a live authorised with its record (a begin time) can be shifted.
     */
    private void timeShift(long offset) {
        MediaInfo mediaInfo = ((PlayContext) player.getPlayContext()).getMediaInfo();
        if (mediaInfo == null || mediaInfo.getBeginTime() <= 0) {
            timeShiftError();
            return;
        }
        long serverTime = mediaInfo.getServerTime();
        // Positions use the server clock. Begin 1000000, server 1600000 and offset -60000 give a
        // target of 1540000 ms.
        player.onGetTimeShirtPosition(new Date(mediaInfo.getBeginTime()), new Date(serverTime), new Date(serverTime + offset));
        // Set before the request, so an answer posted synchronously is still caught.
        timeShifting = true;
        playProxy.requestTimeShift(offset);
    }

    private void timeShiftError() {
        Bundle bundle = new Bundle();
        bundle.putInt(CommonStatus.STATE, EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR);
        player.onGetTimeShirtError(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR, bundle);
    }
}
