/*
 * Adds definition switching by index, replay of a URL, an untyped play context and a completion
 * flag to IPlayer.
 */
package com.letv.universal.iplay;

/**
 * The player that apps call: an IPlayer with a play context, definitions and replay.
 */
public interface ISplayer extends IPlayer {
    void playedByDefination(int type);

    void resetPlay(String playUrl);

    Object getPlayContext();

    void setPlayContext(Object playContext);

    boolean isComplete();
}
