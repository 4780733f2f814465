/*
 * Covers a player's whole life from data source through prepare, playback and seeking to release,
 * with queries for size, time and buffering. Each state reaches both the single
 * OnPlayStateListener and every observer of the PlayObservable. suspend and regain stop playback
 * and then restore it.
 */
package com.letv.universal.iplay;

import android.os.Bundle;
import android.view.Surface;

import com.letv.universal.notice.PlayObservable;

/**
 * A player: the core players and LetvPlayer, which apps call.
 */
public interface IPlayer {
    void setOnPlayStateListener(OnPlayStateListener playStateListener);

    int prepareAsync();

    void setDisplay(Surface surface);

    void stop();

    void start();

    void pause();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /**
     * Takes milliseconds; getCurrentPosition and getDuration use the same unit.
     */
    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setDataSource(String path);

    void setVolume(float leftVolume, float rightVolume);

    void init();

    String getPlayerId();

    void setParameter(String playerId, Bundle bundle);

    long getBufferPercentage();

    Object getAttribute();

    PlayObservable getPlayObservable();

    int getStatus();

    boolean suspend();

    void regain();
}
