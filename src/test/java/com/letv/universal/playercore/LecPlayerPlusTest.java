/*
 * Drives LecPlayerPlus through its public calls and its native-message handler. It checks the
 * states it reports, how it rounds seeks and how setParameter passes a command to the inner
 * LecPlayer. Each test calls init first, so the listener that fills the base class's states and
 * bundles lists is in place before anything is reported.
 */
package com.letv.universal.playercore;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.controller.PlayerTestBase;
import com.letv.lecplayer.LecPlayer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class LecPlayerPlusTest extends PlayerTestBase {
    private final LecPlayerPlus core = new LecPlayerPlus();

    private void init() {
        core.setOnPlayStateListener((state, bundle) -> {
            states.add(state);
            bundles.add(bundle);
        });
        core.init();
    }

    @Test
    public void seekGoesToTheNextKeyFrameForwardAndThePreviousOneOtherwise() {
        init();
        core.setDataSource(URL);
        core.prepareAsync();
        // The asserts below expect a forward seek to 30500 to land on 31000 and a backward seek to
        // 5500 to land on 5000.
        core.seekTo(10000);
        core.seekTo(30500);
        assertEquals(31000, core.getCurrentPosition());
        core.seekTo(5500);
        assertEquals(5000, core.getCurrentPosition());
    }

    @Test
    public void nativeEventsMapToStatesAndEvent7IsDropped() {
        init();
        // Thirteen messages go in but only eleven states are expected, so two of the events 7, 9,
        // 200, 201 and 202 must report nothing, and the rest keep their order.
        for (int event : new int[]{0, 1, 3, 4, 5, 6, 7, 9, 200, 201, 202}) {
            core.handlePlayerState(Message.obtain(null, event));
        }
        // Event 2 carries width and height: the bundle of state 0 gets the height and the player
        // keeps the width.
        core.handlePlayerState(Message.obtain(null, 2, new int[]{640, 360}));
        core.handlePlayerState(Message.obtain(null, 8, new int[]{40}));
        assertEquals(List.of(4, 1, 2, 5, 6, 3, 102, 100, 101, 0, 8), states);
        assertEquals(360, bundleOf(0).getInt("height"));
        assertEquals(40, bundleOf(8).getInt("8"));
        assertEquals(640, core.getVideoWidth());
    }

    @Test
    public void parametersNeedThisPlayersIdAndACommand() {
        // Developer mode is turned off before init, and with it off the asserted log level is 16.
        LeCloudPlayerConfig.getInstance().setDeveloperMode(false);
        init();
        LecPlayer lecPlayer = ReflectionHelpers.getField(core, "lecplayer");
        assertEquals(16, lecPlayer.getParameter(LecPlayer.lec_player_parameter_log_level));
        Bundle bundle = new Bundle();
        bundle.putInt("arg1", 700);
        // A bundle without "cmd" must change nothing, so querying parameter -1 still gives 0.
        core.setParameter(LecPlayerPlus.LECPLAYER, bundle);
        assertEquals(0, lecPlayer.getParameter(-1));
        bundle.putInt("cmd", LecPlayer.lec_player_parameter_precache_ms);
        // An id other than LECPLAYER is ignored, so the precache value is not applied yet.
        core.setParameter("mediaplayer", bundle);
        assertEquals(0, core.getBufferPercentage());
        core.setParameter(LecPlayerPlus.LECPLAYER, bundle);
        assertEquals(700, core.getBufferPercentage());
    }
}
