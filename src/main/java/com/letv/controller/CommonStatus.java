/*
 * Shared constants: the Bundle key under which every state int travels, and three extra video
 * states.
 */
package com.letv.controller;

/**
 * The key of a state in its bundle, and the states that LetvPlayer sends beside the core's.
 */
public interface CommonStatus {
    String STATE = "state";

    interface VideoState {
        int EVENT_BUFFERING_STATE = 207;
        int EVENT_BUFFER_END_STATE = 208;
        int EVENT_START_SEEK_AFTER_STATE = 209;
    }
}
