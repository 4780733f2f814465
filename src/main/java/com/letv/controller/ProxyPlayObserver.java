/*
 * Binds a player-state observer to the given play context; all of its handling comes from
 * PlayerStateObserver.
 */
package com.letv.controller;

/**
 * Logs each state that the player sends in proxy mode.
 */
public class ProxyPlayObserver extends PlayerStateObserver {

    public ProxyPlayObserver(PlayContext playContext) {
        setPlayContext(playContext);
    }
}
