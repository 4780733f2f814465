/*
 * Drives CDEHelper through its play-URL path with a recording WorkerListener. Each getUrl call
 * yields two listener calls. The first is onStartCdeUrl with the linkshell URL and its parameters.
 * The second is either getUrlSuceeful with the play URL or onWorkFail with the error codes. The
 * tests cover the service lifecycle, how each CDE answer maps to success or failure, the dispatch
 * path through a caller's parser and callback, and the init parameters built from the player
 * config.
 */
package com.lecloud.dispatcher.cde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Build;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.entity.event.PlayError;
import com.lecloud.stub.LiveApiServer;
import com.letv.controller.PlayerTestBase;
import com.letv.pp.func.CdeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class CDEHelperTest extends PlayerTestBase {
    /** each call that the WorkerListener got: its name and first argument (a PlayError's code) */
    private final List<String> calls = new ArrayList<>();
    /**
     * A dynamic proxy records every WorkerListener method without implementing each one. A
     * PlayError argument becomes code/errorCode so failures compare as text, for example
     * "onWorkFail 102/null".
     */
    private final WorkerListener listener = (WorkerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{WorkerListener.class}, (proxy, method, args) -> {
                Object arg = args[0] instanceof PlayError ? ((PlayError) args[0]).getCode() + "/" + ((PlayError) args[0]).getErrorCode() : args[0];
                calls.add(method.getName() + " " + arg);
                return null;
            });

    /**
     * Clears the record and asks for a URL with uuid u1 and cusid c1. It waits for both calls and
     * checks the first against the linkshell URL plus live or VOD parameters and the fixed
     * trailing query. It returns the second call for the caller to check.
     */
    private String playUrl(CDEHelper cde, boolean isLive, boolean isDrm) {
        calls.clear();
        cde.getUrl(URL, "u1", true, isLive, isDrm, "v1", null, "c1", listener, null, null);
        // waitFor fails the test after about 10 seconds if the second call never comes.
        waitFor(() -> calls.size() == 2);
        assertEquals("onStartCdeUrl " + cde.mCdeHelper.getLinkshellUrl(URL) + (isLive ? CDEParamsUtils.genLiveParams("v1", "c1", "u1")
                : CDEParamsUtils.genVodParams("v1", "c1", "u1")) + "&uuid=u1&p1=3&p2=32&p3=322&custid=c1", calls.get(0));
        return calls.get(1);
    }

    @Test
    public void cdeServesTheLibraryCallsUntilStoppedAndStartsAgain() {
        CDEHelper cde = CDEHelper.newInstance(context);
        assertTrue(cde.cdeIsReady() && cde.isCdeConnected());
        // This port matches the one in the init parameters checked in the last test.
        assertEquals(6990, cde.getCdeServicePort());
        assertEquals("cde-stand-in-1.0", cde.getCDEVersion());
        // An empty source maps to an empty linkshell URL.
        assertEquals("", cde.getLinkShellUrl(""));
        assertTrue(playUrl(cde, true, false).contains("/play?direct=0&url="));
        // Stopping one play leaves the service ready, so the next request still succeeds.
        cde.stopCdePlay(cde.getLinkShellUrl(URL));
        assertTrue(playUrl(cde, false, false).startsWith("getUrlSuceeful http://127.0.0.1:6990/play?url="));
        // With SDK_INT lowered to GINGERBREAD, a DRM VOD request produces a mediatype=mp4 play
        // URL. The level is restored right after, so later tests see the usual value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD);
        assertTrue(playUrl(cde, false, true).contains("/play?mediatype=mp4&url="));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        // After stopCde the helper is not ready and linkshell URLs become null. newInstance then
        // builds a fresh, ready helper instead of returning the stopped one.
        cde.stopCde();
        assertFalse(cde.cdeIsReady());
        assertNull(cde.getLinkShellUrl(URL));
        assertNotSame(cde, CDEHelper.newInstance(context));
        assertTrue(CDEHelper.newInstance(context).cdeIsReady());
    }

    @Test
    public void eachCdeAnswerReachesTheListenerAsTheCodeSays() {
        CDEHelper cde = CDEHelper.newInstance(context);
        // Traced to the expected results below. No answer, non-JSON and JSON without errCode all
        // fail with 102/null. errCode 444 fails with 105/null, and 500 fails with 102 carrying
        // 500. Codes 0 and 445 succeed with playUrl p.
        String[] answers = {null, "not json", "{'playUrl':'p'}", "{'playUrl':'p','errCode':444}",
                "{'playUrl':'p','errCode':500}", "{'playUrl':'p','errCode':0}", "{'playUrl':'p','errCode':445}"};
        List<String> results = new ArrayList<>();
        for (String answer : answers) {
            // Each round swaps in an inner CdeHelper with a fixed synchronous answer, so only
            // CDEHelper's handling of that answer is tested.
            cde.mCdeHelper = new CdeHelper("port=6990") {
                @Override
                public String getPlayUrlSync(String url, String extraParams) {
                    return answer;
                }
            };
            results.add(playUrl(cde, true, false));
        }
        assertEquals(List.of("onWorkFail 102/null", "onWorkFail 102/null", "onWorkFail 102/null", "onWorkFail 105/null",
                "onWorkFail 102/500", "getUrlSuceeful p", "getUrlSuceeful p"), results);
        calls.clear();
        cde.mCdeHelper = new CdeHelper("port=6990") {
            @Override
            public String getPlayUrlSync(String url, String extraParams) {
                // Stopping the CDE in the middle of a request still ends in onWorkFail 102/null,
                // so the listener still gets its second call.
                cde.stopCde();
                return null;
            }
        };
        cde.getUrl(URL, "u1", true, true, false, "v1", null, "c1", listener, null, null);
        waitFor(() -> calls.size() == 2);
        assertEquals("onWorkFail 102/null", calls.get(1));
    }

    @Test
    public void cdnPathGivesTheDispatchLocationToTheCallersParserAndCallback() throws Exception {
        LiveApiServer server = new LiveApiServer();
        // The tm query lets the test check that parameters survive the dispatch.
        String stream = server.url() + "/live/live1_sd?tm=1";
        List<Object> results = new ArrayList<>();
        // With the third argument false and uuid "-", the location comes back from the server
        // through the given parser and callback.
        CDEHelper.newInstance(context).getUrl(stream, "-", false, true, false, "live1", null, "c1", listener,
                new BaseJsonParser<String>() {
                    @Override
                    public String parse(JSONObject json) throws org.json.JSONException {
                        return json.getString("location");
                    }
                }, new BaseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        results.add(data);
                    }

                    @Override
                    public void onFail(PlayError error) {
                        results.add(error);
                    }
                });
        waitFor(() -> !results.isEmpty());
        server.stop();
        Uri location = Uri.parse((String) results.get(0));
        assertEquals("rtmp", location.getScheme());
        assertEquals("/live/live1_sd", location.getPath());
        assertEquals("1", location.getQueryParameter("tm"));
        // This path reports only through the callback and never calls the WorkerListener.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void initParamsCarrySslAuthAndTheLogFileInDeveloperMode() {
        // Developer mode is on from the base setup, so the parameters carry log_type, log_file and
        // log_size_capacity, and the log file is created as a side effect.
        LeCloudPlayerConfig.getInstance().setSSL_AUTH(0);
        File log = new File(CDEParamsUtils.getStorageDir(), "Android/data/" + context.getPackageName() + "/cde/cde.txt");
        assertEquals("port=6990&app_id=600&ostype=android&ssl_auth=0&log_type=255&log_file=" + log.getAbsolutePath()
                + "&log_size_capacity=10240000", CDEParamsUtils.genCdeInitParams());
        assertTrue(log.exists());
        // Turning developer mode off drops every log parameter and leaves ssl_auth from the
        // config.
        LeCloudPlayerConfig.getInstance().setSSL_AUTH(1).setDeveloperMode(false);
        assertEquals("port=6990&app_id=600&ostype=android&ssl_auth=1", CDEParamsUtils.genCdeInitParams());
    }
}
