/*
 * Plays live and action streams through the play proxy against a local live API server, which
 * serves as the live stream base. play builds the bundle the proxy reads and adds a callback that
 * records the url parameter of each CDE play URL into streams. It then prepares the player. The
 * tests compare the states and bundles the app heard with the stream paths the server issued. They
 * cover definitions, reset, errors, switching lives and time shift.
 */
package com.letv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.auth.LiveAuth;
import com.lecloud.stub.LiveApiServer;
import com.letv.universal.iplay.EventPlayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProxyPlayTest extends PlayerTestBase {
    private LiveApiServer server;
    private LetvPlayer player;
    /** the stream URLs that the CDE's play URLs of each 4002 are made from */
    private final List<String> streams = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LiveApiServer();
        // LIVE_STREAM_URL is static, so pointing it at the server steers every live stream request
        // in this test.
        LiveAuth.LIVE_STREAM_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void play(int playMode, String id, String liveId) {
        player = newPlayer(true);
        ((PlayContext) player.getPlayContext()).setLiveId(liveId);
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", playMode);
        // Live mode sends the id as liveId, and every other mode sends it as activityId.
        bundle.putString(playMode == EventPlayProxy.PLAYER_LIVE ? "liveId" : "activityId", id);
        player.setParameter(player.getPlayerId(), bundle);
        // Only events with a url key are recorded. Uri decodes the url query parameter, leaving
        // the stream URL, for example <server>/hls/live1_sd.m3u8?sign=...
        player.playProxy.addCallback((o, data) -> {
            String url = ((Bundle) data).getString("url");
            if (url != null) {
                streams.add(Uri.parse(url).getQueryParameter("url"));
            }
        });
        player.prepareAsync();
    }

    private void waitForPlaying() {
        // Waits until the player reports playing and 2 is the latest state, so a later state keeps
        // it waiting.
        waitFor(() -> player.isPlaying() && !states.isEmpty() && states.get(states.size() - 1) == 2);
    }

    private String lastStream() {
        return streams.get(streams.size() - 1);
    }

    @Test
    public void liveIdPlaysTheCdeUrlOfTheServersStream() {
        play(EventPlayProxy.PLAYER_LIVE, "live1", null);
        waitForPlaying();
        // The live first gives 4005, whose bundle lists the definitions, and 4000 before the usual
        // start sequence. The bundle of 252 carries isCDE.
        assertEquals(List.of(4005, 4000, 252, 4, 0, 2), states);
        assertEquals(List.of("sd", "hd", "fhd"), bundleOf(4005).getStringArrayList("definations"));
        assertTrue(bundleOf(252).getBoolean("isCDE"));
        assertTrue(lastStream().startsWith(server.url() + "/hls/live1_sd.m3u8?sign="));
        // Proxy events also reach the player's observers, together with the buffering states.
        assertTrue(observed.containsAll(List.of(4030, CommonStatus.VideoState.EVENT_BUFFERING_STATE,
                CommonStatus.VideoState.EVENT_BUFFER_END_STATE)));
    }

    @Test
    public void definitionSwitchAndResetRequestTheStreamAgain() {
        play(EventPlayProxy.PLAYER_LIVE, "live1", null);
        waitForPlaying();
        // Index 2 picks the third name, fhd, from the list sd, hd, fhd.
        player.playedByDefination(2);
        waitForPlaying();
        assertEquals("fhd", bundleOf(250).getString("definationName"));
        assertTrue(lastStream().startsWith(server.url() + "/hls/live1_fhd.m3u8"));
        states.clear();
        player.resetPlay("replay");
        waitForPlaying();
        assertEquals(List.of(4005, 4000, 252, 4, 0, 2), states);
        // Each request adds one stream: the first play, the switch and the reset give 3.
        assertEquals(3, streams.size());
    }

    @Test
    public void emptyLiveIdEndsIn400WithTheServersError() {
        // The empty liveId reaches the server, and state 400's bundle carries the server's error
        // code and message.
        play(EventPlayProxy.PLAYER_LIVE, "", null);
        waitFor(() -> states.contains(400));
        assertEquals(LiveApiServer.ERROR_NO_ID, bundleOf(400).getInt("errorCode"));
        assertEquals("liveId or streamId is required", bundleOf(400).getString("errorMsg"));
    }

    @Test
    public void actionPlaysTheNamedLiveAndResetAsksWithoutHls() {
        play(EventPlayProxy.PLAYER_ACTION_LIVE, "match", "match_2");
        waitForPlaying();
        // An action adds 4001 and 4209 before the live sequence, and 4209 names the live chosen in
        // the play context.
        assertEquals(List.of(4001, 4209, 4005, 4000, 252, 4, 0, 2), states);
        assertEquals("match_2", bundleOf(4209).getString("liveId"));
        assertTrue(lastStream().startsWith(server.url() + "/hls/match_2_sd.m3u8"));
        // The reset request asks for the /live/ stream path instead of the /hls/ .m3u8 one.
        player.resetPlay("replay");
        waitFor(() -> streams.size() == 2);
        assertTrue(lastStream().startsWith(server.url() + "/live/match_2_sd?"));
    }

    @Test
    public void failingStreamMovesToTheNextAndTheLastEndsIn400() {
        // With match_1 and match_3 off air, the chosen match_1 fails and play moves on to match_2.
        server.setOffAir("match_1");
        server.setOffAir("match_3");
        play(EventPlayProxy.PLAYER_ACTION_LIVE, "match", "match_1");
        waitForPlaying();
        assertTrue(lastStream().startsWith(server.url() + "/hls/match_2_sd.m3u8"));
        // match_3 is off air as well, so switching to it ends in 400 with the server's off-air
        // code.
        player.switchMultLive("match_3");
        waitFor(() -> states.contains(400));
        assertEquals(LiveApiServer.ERROR_OFF_AIR, bundleOf(400).getInt("errorCode"));
    }

    @Test
    public void timeShiftOnARecordedLivePlaysTheShiftedStream() {
        // Live-to-VOD must be on here; the last test shows the same seek ending in 4217 without
        // it.
        LeCloudPlayerConfig.getInstance().setUseLiveToVod(true);
        play(EventPlayProxy.PLAYER_LIVE, "live1", null);
        waitForPlaying();
        states.clear();
        // A negative seek shifts back by that many milliseconds, here 60 seconds, which appears as
        // timeshift=-60 in the stream URL.
        player.seekTo(-60000);
        waitForPlaying();
        assertEquals(List.of(4215, 4214, 4, 0, 2), states);
        Bundle times = bundleOf(4214);
        // The local name shadows the server field, hence this.server below.
        long server = ((Date) times.getSerializable("serverTime")).getTime();
        // From server time S: the current shift is S-60000, the begin is S-3600000 and the end is
        // S+3600000, with the end stored as a long.
        assertEquals(server - 60000, ((Date) times.getSerializable("currentTimeShirt")).getTime());
        assertEquals(server - 3600000, ((Date) times.getSerializable("beginTime")).getTime());
        assertEquals(server + 3600000, times.getLong("endTime"));
        assertTrue(lastStream().startsWith(this.server.url() + "/hls/live1_sd.m3u8?timeshift=-60&sign="));

        observed.clear();
        // A definition switch after a shift asks for the unshifted hd stream.
        player.playedByDefination(1);
        waitFor(() -> observed.contains(200) && player.isPlaying());
        assertTrue(lastStream().startsWith(this.server.url() + "/hls/live1_hd.m3u8?sign="));
    }

    @Test
    public void timeShiftWithoutRecordFails() {
        play(EventPlayProxy.PLAYER_LIVE, "live1", null);
        waitForPlaying();
        player.seekTo(-60000);
        waitFor(() -> states.contains(4217));
        // Without a record, no time bundle (4214) is ever sent.
        assertFalse(states.contains(4214));
    }
}
