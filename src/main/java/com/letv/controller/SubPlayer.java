/*
 * Bridges play proxy events to an OnSubstanceListener. As an Observer it reads the int under
 * CommonStatus.STATE from each Bundle. A request or a video-view preparation is reported as
 * buffering, and a URL success or a request error is reported as the end of buffering. Every other
 * state is ignored.
 */
package com.letv.controller;

import android.os.Bundle;

import com.letv.controller.interfacev1.OnSubstanceListener;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.playercore.BasePlayer;

import java.util.Observable;
import java.util.Observer;

/**
 * A proxy callback that tells the substance listener while the proxy requests and once it has a
 * URL or failed; as a player it does nothing.
 */
public class SubPlayer extends BasePlayer implements Observer {
    private final OnSubstanceListener substanceListener;

    /**
     * The play context is not kept. The listener is called without a null check, so it must be
     * non-null before a matching event arrives.
     */
    public SubPlayer(PlayContext playContext, OnSubstanceListener substanceListener) {
        this.substanceListener = substanceListener;
    }

    @Override
    public void update(Observable observable, Object event) {
        // The event is cast straight to Bundle, so any other payload throws ClassCastException. A
        // missing key reads as 0 and matches no branch.
        int state = ((Bundle) event).getInt(CommonStatus.STATE);
        if (state == EventPlayProxy.PROXY_EVENT_REQUESTASYNC || state == EventPlayProxy.PLAYER_EVENT_PREPARE_VIDEO_VIEW) {
            // The listener receives the state code as decimal text.
            substanceListener.onBuffering(String.valueOf(state));
        } else if (state == EventPlayProxy.PROXY_GET_URL_SUCCESS || state == EventPlayProxy.PROXY_REQUEST_ERROR) {
            substanceListener.onBufferEnd();
        }
    }
}
