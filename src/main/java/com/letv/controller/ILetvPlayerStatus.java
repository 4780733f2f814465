package com.letv.controller;

/**
 * States of the player that LetvPlayer looks for.
 */
public interface ILetvPlayerStatus {
    /** the core player is prepared */
    int MEDIA_PREPARED = 4;
    /** the base view is shown; LetvPlayer handles it without logging it */
    int MEDIA_INFO_SHOW_BASE_VIEW = 210;
}
