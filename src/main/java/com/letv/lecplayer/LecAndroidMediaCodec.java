/*
 * Wraps an Android MediaCodec video decoder that is fed one encoded sample per call and renders to
 * an optional Surface. The calls go in this order: createMediaCodec, configMediaCodec with the
 * size and optional parameter sets, start, then repeated decode; flush resets the timestamps and
 * stop releases everything. Each decode queues at most one input and drains at most one output. It
 * reports the frame's time in the caller's own pts timeline as the return value, and sets status
 * bits. A static count shared by all instances caps how many decoders are configured at once on
 * one device model.
 */
package com.letv.lecplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class LecAndroidMediaCodec {
	private static final String TAG = "LecAndroidMediaCodec";
	/**
	 * MIME used by both createMediaCodec overloads; configMediaCodec builds its format from the
	 * caller's videoMime instead.
	 */
	private String type = "video/avc";
	private Surface surface = null;
	private MediaCodec decoder = null;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private MediaFormat format = null;
	/**
	 * pts minus first_pts, which is the value queued into the codec.
	 */
	private long presentationTime = -1;
	/**
	 * Base pts, the smallest seen since start or flush; -1 means none yet. For example pts 5000
	 * then 3000 leaves 3000.
	 */
	private long first_pts = -1;
	boolean isEOS = false;
	private long startMs;
	/**
	 * Bitmask of the flag constants below; decode clears it at the start of every call.
	 */
	private int status = 0;
	private int height = 0;
	private int width = 0;
	/**
	 * Set once decode has seen a format change or a decoded frame; flush asserts it.
	 */
	private Boolean canFlush = false;
	/**
	 * Got surface output
	 */
	private static final int GOT_PIC = 1;
	/**
	 * format changed
	 */
	private static final int FORMAT_CHANGED = 1 << 1;
	/**
	 * meet EOS
	 */
	private static final int EOS = 1 << 2;
	/**
	 * no more input, please
	 */
	private static final int RETRY_INPUT = 1 << 3;
	/**
	 * decoder error
	 */
	private static final int DECODER_ERROR = 1 << 4;
	private boolean negative_pts = false;
	/**
	 * Whether this instance holds one of the shared count, so that stop lowers it only then.
	 */
	private boolean counted = false;

	/**
	 * Static, so shared by all instances: count is the number of configured decoders and maxCount
	 * the cap; 0 means no cap.
	 */
	private static int maxCount = 0;
	private static int count = 0;

	/**
	 * Microseconds (10 ms) for each dequeue in decode, so one decode call can block for about
	 * twice this.
	 */
	private static final int TIME_OUT_US = 10000;

	public void createMediaCodec() {
		try {
			// On IOException decoder stays null, and configMediaCodec and start then return -1.
			decoder = MediaCodec.createDecoderByType(type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void createMediaCodec(Surface surface) {
		this.surface = surface;
		try {
			decoder = MediaCodec.createDecoderByType(type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	private static synchronized void addCount()
	{
		count++;
	}

	private static synchronized void decCount()
	{
		count--;
	}

	/**
	 * Returns -2 when a surface is set but not valid, -1 when there is no decoder, the cap is
	 * reached or configure throws, and 0 on success. The count is raised before configure, in one step
	 * with the cap check; stop lowers it.
	 */
	public synchronized int configMediaCodec(String videoMime, byte[] sps,
			byte[] pps, int width, int height) {
		if (surface != null && !surface.isValid()) {
			LogTool.e(TAG, "Surface Not Valid\n");
			return -2;
		}

		if (null == decoder) {
			return -1;
		}
		LogTool.d(TAG, "model is " + Build.MODEL);
		// The instance lock does not cover other instances, so the class lock makes the cap check
		// and the increment one step across all decoders.
		synchronized (LecAndroidMediaCodec.class) {
			// The cap is set lazily to 2 on one model only; on every other model maxCount stays 0
			// and there is no limit.
			if (maxCount == 0 && Build.MODEL.equals("Letv X50 Air")) {
				maxCount = 2;
			}
			if (maxCount > 0 && count >= maxCount) {
				return -1;
			}
			// Reconfiguring the same instance must not count it twice.
			if (!counted) {
				addCount();
				counted = true;
			}
		}

		MediaFormat format = MediaFormat.createVideoFormat(videoMime, width,
				height);
		// Parameter sets are sent only when both are present, each prefixed with a 4-byte start
		// code. A 10-byte sps becomes 14 bytes, with its payload starting at index 4.
		if (sps != null && pps != null) {
			// 为sps,pps加上001编码
			byte[] startCode = { 0x00, 0x00, 0x00, 0x01 };
			byte[] spsWithCode = new byte[sps.length + startCode.length];
			byte[] ppsWithCode = new byte[pps.length + startCode.length];

			System.arraycopy(startCode, 0, spsWithCode, 0, startCode.length);
			System.arraycopy(sps, 0, spsWithCode, 4, sps.length);

			System.arraycopy(startCode, 0, ppsWithCode, 0, startCode.length);
			System.arraycopy(pps, 0, ppsWithCode, 4, pps.length);

			LogTool.d(TAG, "sps:" + Arrays.toString(spsWithCode));
			LogTool.d(TAG, "pps:" + Arrays.toString(ppsWithCode));

			ByteBuffer sps_bb = ByteBuffer.wrap(spsWithCode);
			ByteBuffer pps_bb = ByteBuffer.wrap(ppsWithCode);
			format.setByteBuffer("csd-0", sps_bb);
			format.setByteBuffer("csd-1", pps_bb);
		}

		LogTool.d(TAG, "currentSurface:" + surface);
		try {
			decoder.configure(format, surface, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG, "failed to set surface ret:" + e.getMessage());
			return -1;
		}

		decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		return 0;
	}

	public synchronized int start() {
		if (decoder == null) {
			LogTool.e(TAG, "no decoder created");
			return -1;
		}

		startMs = SystemClock.elapsedRealtime();

		LogTool.d(TAG, "decoder start");
		try {

			decoder.start();
			// Cached so decode can index inputBuffers by the index dequeueInputBuffer returns.
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG, "start error\n");
			return -1;
		}

		if (inputBuffers == null || outputBuffers == null) {
			LogTool.e(TAG, "Can't get buffers");
			return -1;
		}

		// Lets the next decode take its pts as the new base.
		first_pts = -1;
		isEOS = false;

		return 0;
	}

	/**
	 * A null buff signals end of stream, and renderMode 0 renders the frame. The return is the
	 * output frame's pts in the caller's timeline, or 0 when no frame came out or on error.
	 */
	public synchronized long decode(byte[] buff, long pts, int renderMode) {
		status = 0;
		boolean got_pic = false;

		if (first_pts == -1)
			first_pts = pts;

		// Later smaller pts lower the base, but frames already queued keep their old offsets.
		if (pts < first_pts)
			first_pts = pts;

		try {
			if (!isEOS) {
				int inputBufIndex = decoder.dequeueInputBuffer(TIME_OUT_US);
				if (inputBufIndex >= 0) {
					// End of stream is queued once; afterwards isEOS skips input entirely and
					// calls only drain output.
					if (buff == null) {
						decoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						isEOS = true;
					} else {
						ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
						inputBuffer.clear();
						inputBuffer.put(buff);

						// a non-negative pts clears the negative pts flag
						if (pts >= 0)
							negative_pts = false;

						// With first_pts 1000 and pts 1400, 400 is queued, and the matching output
						// returns 400 + 1000 = 1400 below.
						presentationTime = pts - first_pts;

						decoder.queueInputBuffer(inputBufIndex, 0, buff.length,
								presentationTime, 0);
					}
				} else {
					LogTool.d(TAG,"dequeueInputBuffer timeout");
					// This buff was not queued, so the caller has to send it again.
					status |= RETRY_INPUT;
				}
			}

			MediaCodec.BufferInfo info = new BufferInfo();
			int index = decoder.dequeueOutputBuffer(info, TIME_OUT_US);
			switch (index) {
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				try {
					// MediaFormat is valid only after decoder.start
					format = decoder.getOutputFormat();
				} catch (Exception e) {
					LogTool.d(TAG, "couldn't get output format");
				}
				LogTool.d(TAG, "New format " + format);
				height = format.getInteger(MediaFormat.KEY_HEIGHT);
				width = format.getInteger(MediaFormat.KEY_WIDTH);
				status |= FORMAT_CHANGED;
				canFlush = true;
				// Returns straight away, so neither the end-of-stream check nor GOT_PIC applies on
				// this call.
				return 0;
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				LogTool.d(TAG,"INFO_OUTPUT_BUFFERS_CHANGED");
				decoder.getOutputBuffers();
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				LogTool.d(TAG, "dequeueOutputBuffer timed out!");
				break;
			default:
				if (index < 0) {
					LogTool.e(TAG, "dequeueOutputBuffer error!"+index);
					break;
				}

				canFlush = true;
				if (surface != null && surface.isValid()) {
					// The buffer must be released either way to return it to the codec; true
					// renders it to the surface, false drops it.
					decoder.releaseOutputBuffer(index, renderMode == 0);
				} else {
					LogTool.e(TAG, "render failed");
					decoder.releaseOutputBuffer(index, renderMode == 0);
				}
				got_pic = true;
				break;
			}

			// All decoded frames have been rendered, we can stop playing now
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				LogTool.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
				status |= EOS;
				return 0;
			}
			if (!got_pic)
				return 0;

			status |= GOT_PIC;
			if (first_pts != -1)
				return (info.presentationTimeUs + first_pts);
			else
				return info.presentationTimeUs;
	
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is folded into DECODER_ERROR with a 0 return, the same value as "no
			// frame".
			status |= DECODER_ERROR;
			return 0;
		}
	}

	@SuppressLint("Assert")
	public synchronized void flush() {
		if (decoder != null)
		{
			assert(canFlush)  : "decoder Can't be flush now";

			// Drops all queued input and output. Resetting first_pts and isEOS then lets input
			// resume with a fresh base, even after end of stream.
			decoder.flush();
		}

		first_pts = -1;
		isEOS = false;
	}

	/**
	 * Exceptions from stop or release are only logged, and release runs even when stop throws. The
	 * fields are cleared and a count that configMediaCodec raised is lowered either way, so later
	 * calls see no decoder.
	 */
	public synchronized void stop() {
		LogTool.d(TAG, "decoder stop");
		if (decoder == null)
			return;

		try {
			LogTool.d(TAG, "decoder stop");
			decoder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			LogTool.d(TAG, "release");
			decoder.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogTool.d(TAG, "release out");

		// The surface is cleared as well, so one has to be set again before the next configure.
		decoder = null;
		surface = null;
		if (counted) {
			decCount();
			counted = false;
		}
	}
}
