/*
 * Shared Robolectric setup for the player tests. Each test gets an application context, external
 * storage marked as mounted, and a config reset to developer mode with SD card logging and
 * live-to-VOD off. newPlayer builds a LetvPlayer the way an app would. It records every state and
 * bundle the app listener hears and every state the observers hear. Because the listener starts on
 * MEDIA_PREPARED, prepared players play by themselves.
 */
package com.letv.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Players as an app makes them, with the states that the app's listener and the observers hear.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    protected static final String URL = "http://127.0.0.1/video.mp4";
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * These lists fill in order of arrival and are never cleared here; tests clear them before
     * each phase they compare.
     */
    protected final List<Integer> states = new ArrayList<>();
    protected final List<Bundle> bundles = new ArrayList<>();
    protected final List<Integer> observed = new ArrayList<>();

    @Before
    public void setUpHost() {
        // Code that writes log and CDE files under external storage needs the storage state to
        // read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LeConstants.setContext(context);
        // The config is a singleton, so every test resets what earlier tests may have changed.
        LeCloudPlayerConfig.getInstance().setDeveloperMode(true).setPrintSdcardLog(false).setUseLiveToVod(false);
    }

    protected LetvPlayer newPlayer(boolean useProxy) {
        LetvPlayer player = new LetvPlayer();
        PlayContext playContext = new PlayContext(context);
        playContext.setUsePlayerProxy(useProxy);
        // The play context, the listener and the observer are all attached before init.
        player.setPlayContext(playContext);
        player.setOnPlayStateListener((state, bundle) -> {
            states.add(state);
            bundles.add(bundle);
            if (state == ILetvPlayerStatus.MEDIA_PREPARED) {
                player.start();
            }
        });
        // Observers record only the state from each bundle.
        player.getPlayObservable().addObserver((o, data) -> observed.add(((Bundle) data).getInt("state")));
        player.init();
        return player;
    }

    /** the last bundle that the app heard with the state */
    protected Bundle bundleOf(int state) {
        // Searches newest first and skips null bundles; returns null when no bundle has the state.
        for (int i = bundles.size() - 1; i >= 0; i--) {
            if (bundles.get(i) != null && bundles.get(i).getInt("state") == state) {
                return bundles.get(i);
            }
        }
        return null;
    }

    /** runs the main looper until the condition holds, 10 seconds at most */
    protected static void waitFor(BooleanSupplier condition) {
        // 1000 rounds of 10 ms give the 10-second bound. The condition is checked before each
        // round, so a condition that already holds costs no waiting.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping; the final assertion still decides
                // the outcome.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
