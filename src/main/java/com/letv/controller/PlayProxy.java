/*
 * Owns one PlayProxyObservable for all of its workers, so callbacks added once keep receiving
 * events across requests. requestAsync stops and replaces the worker. requestByDefination and
 * requestTimeShift reuse the current worker, so they need an earlier requestAsync whose MediaInfo
 * has arrived.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.worker.PlayWorker;
import com.letv.controller.model.PlayProxyModel;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayProxy;
import com.letv.universal.notice.PlayProxyObservable;

import java.util.Observer;

/**
 * Requests what LetvPlayer plays in proxy mode through a PlayWorker, one for each request, and
 * posts the events to its callbacks.
 */
public class PlayProxy implements IPlayProxy<PlayProxyModel> {
    private final PlayContext playContext;
    private final PlayProxyObservable proxyObservable = new PlayProxyObservable();
    private PlayProxyModel parameter;
    private PlayWorker playWorker;

    public PlayProxy(LetvPlayer player, PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void setParameter(Bundle bundle) {
        parameter = new PlayProxyModel(bundle);
    }

    @Override
    public PlayProxyModel getParameter() {
        return parameter;
    }

    public PlayWorker getPlayWorker() {
        return playWorker;
    }

    @Override
    public void requestAsync() {
        // Ends the old worker's CDE play before the new worker starts; the old worker is then
        // dropped.
        stop();
        proxyObservable.notifyObserverState(EventPlayProxy.PROXY_EVENT_REQUESTASYNC);
        playWorker = new PlayWorker(playContext, parameter, proxyObservable);
        playWorker.request();
    }

    @Override
    public void requestByDefination(String defination) {
        playWorker.setDefaultDefinition(defination);
        playWorker.requestUrl(0);
    }

    /**
     * Requests the current definition's stream shifted by offset ms (negative: back in time).
     */
    public void requestTimeShift(long offset) {
        // Converts ms to seconds by integer division, which truncates toward zero. -90500 ms
        // becomes -90 s, and anything from -999 to 999 becomes 0, which requestUrl treats as no
        // shift.
        playWorker.requestUrl(offset / 1000);
    }

    /**
     * Names the live as the action's child and requests it.
     */
    public void switchMultLive(String liveId) {
        parameter.setLiveId(liveId);
        // Reuses the same parameter object, so every other setting carries over.
        requestAsync();
    }

    /** ends the CDE play that the worker started */
    @Override
    public void stop() {
        if (playWorker != null) {
            playWorker.stop();
        }
    }

    @Override
    public void release() {
        stop();
        // Callbacks stay registered; release only drops the worker.
        playWorker = null;
    }

    @Override
    public void reset() {
        release();
    }

    @Override
    public void addCallback(Observer callback) {
        proxyObservable.addObserver(callback);
    }

    @Override
    public void removeCallback(Observer callback) {
        proxyObservable.deleteObserver(callback);
    }
}
