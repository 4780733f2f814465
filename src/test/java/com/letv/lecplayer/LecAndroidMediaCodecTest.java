/*
 * Runs LecAndroidMediaCodec on Robolectric's shadow MediaCodec. The registered video/avc decoder
 * copies input to output, so decoding shows only how frames and their timestamps flow. The tests
 * decode three frames back to their pts and check that a stopped decoder cannot start again. They
 * also check that the model set in the second test gets at most two configured decoders, and that
 * only stopping a configured one frees a slot.
 */
package com.letv.lecplayer;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.os.Build;

import com.letv.controller.PlayerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.List;

public class LecAndroidMediaCodecTest extends PlayerTestBase {
    private static final byte[] SPS = {0x67, 0x42, 0x00, 0x1e};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    private LecAndroidMediaCodec newDecoder() {
        LecAndroidMediaCodec decoder = new LecAndroidMediaCodec();
        decoder.createMediaCodec();
        return decoder;
    }

    private static void addAvcDecoder() {
        // Input and output buffers are 1024 bytes, and each input is copied straight to output.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    @Test
    public void decodesFramesBackToTheirPts() {
        addAvcDecoder();
        LecAndroidMediaCodec decoder = newDecoder();
        assertEquals(0, decoder.configMediaCodec("video/avc", SPS, PPS, 640, 360));
        assertEquals(0, decoder.start());
        List<Long> pts = new ArrayList<>();
        long[] input = {5000, 5040, 5080};
        // decode returns 0 until a frame comes out. The loop feeds the three frames and then null
        // input, for up to 20 tries, until three pts come back.
        for (int i = 0; i < 20 && pts.size() < input.length; i++) {
            // Once the input runs out, the pts argument stays at the last value, 5080.
            long got = decoder.decode(i < input.length ? new byte[]{1, 2, 3} : null, input[Math.min(i, 2)], 1);
            if (got != 0) {
                pts.add(got);
            }
        }
        assertEquals(List.of(5000L, 5040L, 5080L), pts);
        decoder.flush();
        decoder.stop();
        // start returns -1 once the decoder is stopped.
        assertEquals(-1, decoder.start());
    }

    @Test
    public void theNamedModelTakesTwoDecodersAtMost() {
        addAvcDecoder();
        ShadowBuild.setModel("Letv X50 Air");
        LecAndroidMediaCodec first = newDecoder();
        LecAndroidMediaCodec second = newDecoder();
        LecAndroidMediaCodec third = newDecoder();
        assertEquals(0, first.configMediaCodec("video/avc", SPS, PPS, 640, 360));
        // Null SPS and PPS still configure.
        assertEquals(0, second.configMediaCodec("video/avc", null, null, 640, 360));
        assertEquals(-1, third.configMediaCodec("video/avc", null, null, 640, 360));
        // The third never configured, so stopping it frees nothing and the fourth is refused too.
        third.stop();
        LecAndroidMediaCodec fourth = newDecoder();
        assertEquals(-1, fourth.configMediaCodec("video/avc", null, null, 640, 360));
        first.stop();
        // Stopping the configured first decoder frees the slot that the fourth then takes.
        assertEquals(0, fourth.configMediaCodec("video/avc", null, null, 640, 360));
        second.stop();
        fourth.stop();
    }
}
