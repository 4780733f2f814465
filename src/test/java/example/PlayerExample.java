/*
 * Runs LetvPlayer under Robolectric through five scenarios in turn: a direct URL without the
 * proxy, a live through the proxy with a definition switch, a live with an empty id, an action
 * live switched between its lives, and a live with live-to-VOD on that is sought back. Every
 * player comes from newPlayer, whose listener prints each state, keeps the last one in lastState
 * and starts playback on state 4. waitFor then pumps the main looper until a condition on the
 * player or on lastState holds. The live scenarios get their play info from a LiveApiServer on the
 * loopback.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.auth.LiveAuth;
import com.lecloud.stub.LiveApiServer;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.EventPlayProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Plays as an app would: a URL directly, a live through the proxy, an action and a time shift.
 * Run it with: mvn -B test -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by whichever player's listener ran last; the scenarios run one after another, and
     * each player is released before the next is made.
     */
    private int lastState;

    private LetvPlayer newPlayer(String name, boolean useProxy) {
        LetvPlayer player = new LetvPlayer();
        PlayContext playContext = new PlayContext(context);
        playContext.setUsePlayerProxy(useProxy);
        player.setPlayContext(playContext);
        player.setOnPlayStateListener((state, bundle) -> {
            System.out.println(name + " state " + state + (bundle == null ? "" : " " + bundle));
            lastState = state;
            // No scenario calls start itself, so this is what lets waitFor(isPlaying) succeed.
            if (state == 4) {
                player.start();
            }
        });
        player.init();
        return player;
    }

    /** runs the main looper until the condition holds, 10 seconds at most */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 seconds, and idling the main looper runs the callbacks
        // posted to it on this thread. On timeout it returns without failing, so a scenario that
        // never meets its condition simply goes on.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Bundle live(String liveId) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", EventPlayProxy.PLAYER_LIVE);
        bundle.putString("liveId", liveId);
        return bundle;
    }

    @Test
    public void play() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LeConstants.setContext(context);
        LetvPlayer direct = newPlayer("direct", false);
        direct.setDataSource("http://127.0.0.1/video.mp4");
        direct.setDisplay(null);
        direct.prepareAsync();
        waitFor(direct::isPlaying);
        direct.seekTo(20000);
        waitFor(() -> lastState == 3);
        System.out.println("position " + direct.getCurrentPosition() + " of " + direct.getDuration());
        direct.pause();
        direct.stop();
        direct.release();

        LiveApiServer server = new LiveApiServer();
        // A static field, so every later live request in this JVM goes to this server until the
        // field is set again.
        LiveAuth.LIVE_STREAM_URL = server.url();
        LetvPlayer live = newPlayer("live", true);
        live.setParameter(live.getPlayerId(), live("live1"));
        live.prepareAsync();
        waitFor(live::isPlaying);
        live.playedByDefination(1);
        waitFor(live::isPlaying);
        live.stop();
        live.release();

        LetvPlayer empty = newPlayer("empty", true);
        // An empty liveId; the stub server answers a request with an empty id with ERROR_NO_ID,
        // and the example waits for state 400.
        empty.setParameter(empty.getPlayerId(), live(""));
        empty.prepareAsync();
        waitFor(() -> lastState == 400);
        empty.release();

        LetvPlayer action = newPlayer("action", true);
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", EventPlayProxy.PLAYER_ACTION_LIVE);
        bundle.putString("activityId", "match");
        action.setParameter(action.getPlayerId(), bundle);
        action.prepareAsync();
        waitFor(() -> lastState == 4001);
        // The stub names an action's lives activityId plus _1 to _3, so "match" gives match_1,
        // match_2 and match_3.
        action.switchMultLive("match_1");
        waitFor(action::isPlaying);
        action.switchMultLive("match_2");
        waitFor(action::isPlaying);
        action.release();

        // A setting on the config singleton, which stays on after this test.
        LeCloudPlayerConfig.getInstance().setUseLiveToVod(true);
        LetvPlayer recorded = newPlayer("recorded", true);
        recorded.setParameter(recorded.getPlayerId(), live("live2"));
        recorded.prepareAsync();
        waitFor(recorded::isPlaying);
        recorded.seekTo(-60000);
        waitFor(recorded::isPlaying);
        recorded.release();
        // Stopped only after the last player is released, since every live scenario above talks to
        // it.
        server.stop();
    }
}
