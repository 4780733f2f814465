/*
 * Plays a local URL through LetvPlayer without the proxy. It checks the state codes that the app
 * listener and the observers receive. It also checks the reported size, fps and timings, suspend
 * and regain, and replay after completion. playUrl leaves the player started, because the base
 * listener calls start on the prepared state.
 */
package com.letv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.letv.universal.play.util.PlayerParamsHelper;

import org.junit.Test;

import java.util.List;

public class LetvPlayerTest extends PlayerTestBase {
    private LetvPlayer player;

    private void playUrl() {
        player = newPlayer(false);
        player.setDataSource(URL);
        player.setDisplay(null);
        player.prepareAsync();
        // State 2 is the last state the app hears during a normal start, as the first test's list
        // shows.
        waitFor(() -> states.contains(2));
    }

    @Test
    public void playsUrlAndTellsTheAppAndTheObserversEachState() {
        playUrl();
        assertEquals(List.of(252, 4, 0, 2), states);
        assertEquals(1280, player.getVideoWidth());
        assertEquals(720, player.getVideoHeight());
        assertEquals(25, ((Bundle) player.getAttribute()).getLong("fps"));
        player.pause();
        assertFalse(player.isPlaying());
        // A seek to 30500 reads back as 31000, so the position is not the exact requested time.
        player.seekTo(30500);
        waitFor(() -> states.contains(3));
        assertEquals(31000, player.getCurrentPosition());
        assertEquals(0, player.getBufferPercentage());
        assertEquals(60000, player.getDuration());
        player.stop();
        player.release();
        // The observers hear more than the app. Codes such as 205, 200 and 202 appear only here,
        // and pause, seek, stop and release each add their own codes.
        assertEquals(List.of(205, 252, 200, 202, 4, 0, 2, 203, 206, 3, 201, 204), observed);
        // After release the position reads 0.
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void playerParametersReachTheNativePlayer() {
        player = newPlayer(false);
        player.setDataSource(URL);
        // The pre-cache value reaches the native player, and getBufferPercentage reads back the
        // same 3000.
        PlayerParamsHelper.setPreCache(player, 3000);
        assertEquals(3000, player.getBufferPercentage());
    }

    @Test
    public void suspendKeepsTheStatusAndRegainRestoresIt() {
        playUrl();
        assertTrue(player.suspend());
        assertFalse(player.isPlaying());
        player.regain();
        assertTrue(player.isPlaying());
    }

    @Test
    public void finishedSourceCompletesAndReplaysFromTheStart() {
        playUrl();
        // Seeking to 100 ms before the end lets the source finish quickly. The wait needs both
        // isComplete and state 1.
        player.seekTo(player.getDuration() - 100);
        waitFor(() -> player.isComplete() && states.contains(1));
        states.clear();
        player.resetPlay("replay");
        waitFor(() -> states.contains(2));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
        // Only the notices after the last 268 are compared, because earlier playback left its own
        // states in the list.
        assertEquals(List.of(268, 202, 4, 0, 2), observed.subList(observed.lastIndexOf(268), observed.size()));

        states.clear();
        player.playedByDefination(0);
        waitFor(() -> states.contains(2));
        // A definition switch without the proxy gives the app 250 before the normal start
        // sequence.
        assertEquals(List.of(250, 4, 0, 2), states);
    }
}
