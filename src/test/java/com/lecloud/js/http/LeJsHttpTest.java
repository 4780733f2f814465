/*
 * Exercises LeJsHttp against a local live API server. A list of UrlBody requests is tried in
 * order, and StreamParser turns a good answer into MediaInfo. The single callback gets either that
 * MediaInfo or a PlayError. results collects callback values and request removes the first one, so
 * each request must yield exactly one value.
 */
package com.lecloud.js.http;

import static org.junit.Assert.assertEquals;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.dispatcher.play.parser.StreamParser;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.stub.LiveApiServer;
import com.letv.controller.PlayerTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeJsHttpTest extends PlayerTestBase {
    private LiveApiServer server;
    private final List<Object> results = new ArrayList<>();
    private final BaseCallback<MediaInfo> callback = new BaseCallback<MediaInfo>() {
        @Override
        public void onSuccess(MediaInfo data) {
            results.add(data);
        }

        @Override
        public void onFail(PlayError error) {
            results.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new LiveApiServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object request(String... urls) {
        List<UrlBody> urlBodyList = new ArrayList<>();
        for (String url : urls) {
            // LeJsHttp itself splits each URL into host and query variables, so each body matches
            // how it parses URLs. The remaining arguments are the same for every body.
            urlBodyList.add(new UrlBody(LeJsHttp.getAPIHost(url), "GET", LeJsHttp.getVariables(url), null, 1, 5000, 1));
        }
        // doWork completes asynchronously; waitFor pumps the main looper until the callback adds a
        // result.
        new LeJsHttp<>(context, "test", null, urlBodyList, callback, new StreamParser()).doWork();
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void theNextAddressAnswersAfterAFailingOne() {
        // Port 1 refuses the connection and the server does not know /none, so only the third
        // address answers, with stream ids such as live1_hd.
        MediaInfo mediaInfo = (MediaInfo) request("http://127.0.0.1:1/v3/rtmp/rtmplive/playInfo?liveId=a",
                server.url() + "/none", server.url() + "/v3/rtmp/rtmplive/playInfo?liveId=live1&key=k&playType=1");
        assertEquals("live1", mediaInfo.getLiveId());
        assertEquals("live1_hd", mediaInfo.getStream("hd").streamId);
    }

    @Test
    public void failuresReachTheCallbackWithTheirCodes() {
        // An unknown path gives a network error, and a stream path that is not play info gives a
        // data error. Play info without a key passes on the server's own code and message.
        assertEquals(LeJsHttp.ERROR_NETWORK, ((PlayError) request(server.url() + "/none")).getCode());
        assertEquals(LeJsHttp.ERROR_DATA, ((PlayError) request(server.url() + "/live/live1_sd")).getCode());
        PlayError error = (PlayError) request(server.url() + "/v3/rtmp/rtmplive/playInfo?liveId=live1");
        assertEquals(LiveApiServer.ERROR_NO_KEY, error.getCode());
        assertEquals("key is required", error.getMessage());
    }
}
