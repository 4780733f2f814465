/*
 * A single callback for each player state; the bundle may be null.
 */
package com.letv.universal.iplay;

import android.os.Bundle;

/**
 * Receives the player's states; a bundle, where given, carries the state under "state".
 */
public interface OnPlayStateListener {
    void videoState(int state, Bundle bundle);
}
