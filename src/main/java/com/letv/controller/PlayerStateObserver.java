/*
 * Logs the state int of each Bundle update through LeLog.d, so nothing appears outside debug
 * builds.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.leutils.LeLog;

import java.util.Observable;
import java.util.Observer;

/**
 * Logs each state that the player sends.
 */
public class PlayerStateObserver implements Observer {
    private PlayContext playContext;

    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data must be a Bundle; any other object throws ClassCastException.
        LeLog.d(getClass().getSimpleName(), "state:" + ((Bundle) data).getInt(CommonStatus.STATE));
    }
}
