package com.letv.universal.notice;

/**
 * Sends the play proxy's events to its callbacks, which tell them from the player's states by
 * this type.
 */
public class PlayProxyObservable extends PlayObservable {
}
