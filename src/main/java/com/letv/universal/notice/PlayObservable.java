/*
 * Wraps Observable so that each notice really reaches the observers.
 */
package com.letv.universal.notice;

import android.os.Bundle;

import java.util.Observable;

/**
 * Sends the player's states to its observers, each as a Bundle with an int "state".
 */
public class PlayObservable extends Observable {

    public void notifyObserverPlus(Bundle bundle) {
        // Without setChanged, Observable.notifyObservers does nothing, so every notice marks the
        // change first.
        setChanged();
        notifyObservers(bundle);
    }

    public void notifyObserverState(int state) {
        // A bare state becomes a one-key bundle, so observers read it with getInt("state") either
        // way.
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        notifyObserverPlus(bundle);
    }
}
