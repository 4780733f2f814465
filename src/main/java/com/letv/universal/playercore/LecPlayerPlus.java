/*
 * Wraps the native LecPlayer behind IPlayer: the control calls forward to it, and its events come
 * back through a callback. init must run first, because it creates the native player and registers
 * leCallback. The callback copies the event code into the Message and posts it to a Handler, so
 * handlePlayerState turns each event into an OnPlayStateListener.videoState code on the Handler's
 * thread. Video width and height are cached from the size event, and setParameter accepts only
 * bundles addressed to the "lecplayer" id, which PlayerParamsHelper produces.
 */
package com.letv.universal.playercore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.lecplayer.LecPlayer;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;

/**
 * Adapter over the native LecPlayer. Native events are reposted to a Handler and mapped to
 * OnPlayStateListener codes in handlePlayerState.
 */
public class LecPlayerPlus implements IPlayer {
    private static final long serialVersionUID = -84366818818011309L;
    protected static final String TAG = "LecPlayer";
    
    private LecPlayer lecplayer;
    private int decode_mode_flag = 1;
    /**
     * Both stay 0 until a video-size event arrives while a listener is set; getVideoWidth and
     * getVideoHeight return these cached values.
     */
    private int height = 0;
    private int width = 0;
    
    /**
     * May be null; each dispatch in handlePlayerState checks it before calling.
     */
    private OnPlayStateListener playStateListener;
	/**
	 * Returned by getPlayerId and required by setParameter, so bundles for any other id are
	 * ignored.
	 */
	public static final String LECPLAYER = "lecplayer";

    public LecPlayerPlus() {
    	// Only the Java wrapper is built here; the native side is set up later by init through
    	// create().
    	lecplayer = new LecPlayer();
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }
    
    @Override
    public void init() {
        if (lecplayer != null) {
        	lecplayer.create();
            // Without this registration, native events never reach the handler, so the listener
            // receives no states.
            lecplayer.setCallback(leCallback);
            lecplayer.setNavieListener();
            // Outside developer mode, native logging is cut to fatal messages only.
            if (!LeCloudPlayerConfig.getInstance().isDeveloperMode()){
            	lecplayer.setParameter(LecPlayer.lec_player_parameter_log_level, LecPlayer.LOG_LEVEL_FATAL, 0);
			}
        }
    }

    @Override
    public int prepareAsync() {
        // A return of 0 means only that prepare was requested; completion arrives later as
        // prepareDone, which is reported to the listener as state 4.
        if (lecplayer != null) {
        	lecplayer.prepare();
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        if (lecplayer != null)
        	lecplayer.setSurface(surface);
    }

    @Override
    public void stop() {
        if (lecplayer != null) {
        	LeLog.d(TAG, "stop()");
        	lecplayer.stop();
        	LeLog.d(TAG, "stop() ok!");
        }
    }

    @Override
    public void start() {
        if (lecplayer != null)
        	lecplayer.start();
    }

    @Override
    public void pause() {
        if (lecplayer != null)
        	lecplayer.pause();
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public boolean isPlaying() {
        // status 2 means playing
        return  lecplayer != null
                        && lecplayer.getStatus() == LecPlayer.lec_player_status_playing;
    }

    @Override
    public void seekTo(long msec) {
        // If the target equals the current position, the backward flag is used; from 30000 ms,
        // seekTo(45000) uses SEEK_FLAG_NXT, while seekTo(30000) or seekTo(10000) uses
        // SEEK_FLAG_PRE.
        if (lecplayer != null) {
            // seek mode 1 forward, 0 backward
            if (msec > lecplayer.getPosition())
            	lecplayer.seek(msec, LecPlayer.SEEK_FLAG_NXT);
            else
            	lecplayer.seek(msec, LecPlayer.SEEK_FLAG_PRE);
        }
    }

    @Override
    public long getCurrentPosition() {
    	if (lecplayer != null)
            return lecplayer.getPosition();
        // Reached only when no native player exists; 0 is returned rather than an error.
        LeLog.d(TAG, "getCurrentPosition() lecplayer is null ! position is 0 !");
        return 0;
    }

    @Override
    public long getDuration() {
        if (lecplayer != null) {
            return lecplayer.getDuration();
        }
        return 0;
    }

    @Override
    public void release() {
        if (lecplayer != null) {
        	LeLog.d(TAG, "release()");
            // The callback is cleared before release(), so leCallback is no longer the registered
            // receiver while the native player shuts down.
            lecplayer.setCallback(null);
        	lecplayer.release();
        	LeLog.d(TAG, "ok!");
        }
    }

    @Override
    public void reset() { }

    @TargetApi(9)
    @Override
    public void setDataSource(String path) {
        // A null or empty path is ignored, and no URL is set on the native player.
        if (lecplayer != null && path != null && !path.isEmpty()) {
        	lecplayer.setUrl(path);
        }
    }
    
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
		// Only leftVolume reaches the native player; rightVolume is ignored.
		if (lecplayer != null)
			lecplayer.set_volume(leftVolume);
    }

    /**
     * Returns the native result, or -1 when there is no player; the no-argument suspend calls the
     * native suspend with flag 1.
     */
    public int suspend(int flag) {
        if (lecplayer != null)
            return lecplayer.suspend(flag);
        return -1;
    }

    /**
     * Reposts each native event to the handler, so the listener is called on the handler's thread
     * and not inside the callback.
     */
    LecPlayer.PlayerCallback leCallback = new LecPlayer.PlayerCallback() {
        
        @Override
        public void lec_player_callback(int ev, Message msg) {
            if(lecplayer == null) {
                LeLog.v(TAG, "callback end, player is null");
                return;
            }
            LeLog.v(TAG, "lec_player_callback [ev:" + ev + "]");
            // handlePlayerState switches on msg.what, so the event code must be stored here before
            // the message is sent.
            msg.what = ev;
            handler.sendMessage(msg);
        }
    };
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            handlePlayerState(msg);
        }};

    // translates native player events into listener states
    final void handlePlayerState(Message msg) {
        Bundle bundle;
        int[] objs;
        // Mapping to listener states: size 0, end of stream 1, first frame 2, seek done 3,
        // prepared 4, buffering start 5, buffering end 6, buffering update 8; prepare, decoder and
        // unknown errors map to 100, 101 and 102; a switch to the soft decoder is only logged.
        switch (msg.what) {
        case LecPlayer.lec_player_event_prepareDone:
            if (playStateListener != null)
                playStateListener
                        .videoState(4, null);
            break;
        case LecPlayer.lec_player_event_eos:
            if (playStateListener != null)
                playStateListener
                        .videoState(1, null);
            break;
        case LecPlayer.lec_player_event_video_size:
            LeLog.d(TAG, "LecPlayer.lec_player_event_video_size");
            if (playStateListener != null) {
                LeLog.d(TAG, "LecPlayer.lec_player_event_video_size callback");
                // msg.obj holds an int array with width at index 0 and height at index 1; the
                // cached size changes only here, inside the listener check.
                objs = (int[]) msg.obj;
                width = objs[0];
                height = objs[1];
                bundle = new Bundle();
                bundle.putInt("state", 0);
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                playStateListener
                        .videoState(0, bundle);
            }
            break;
        case LecPlayer.lec_player_event_firs_pic:
            Log.d(TAG, "first render");
            // Closes the two timing measurements named by these tags when the first frame is
            // drawn.
            UseTimeResult.endByTag("CDN耗时");
            UseTimeResult.endByTag("开始到第一帧总耗时");
            if (playStateListener != null)
                playStateListener
                        .videoState(2, null);
            break;
        case LecPlayer.lec_player_event_buffering_start:
            Log.d(TAG, "buffering start");
            if (playStateListener != null)
                playStateListener
                        .videoState(5, null);
            break;
        case LecPlayer.lec_player_event_buffering_end:
            Log.d(TAG, "buffering end");
            if (playStateListener != null)
                playStateListener
                        .videoState(6, null);
            break;
        case LecPlayer.lec_player_event_seek_completely:
            Log.d(TAG, "seek completely");
            if (playStateListener != null)
                playStateListener
                        .videoState(3, null);
            break;
        case LecPlayer.lec_player_event_try_soft_decoder:
            Log.d(TAG, "switch soft decoder!!");
            break;
        case LecPlayer.lec_player_event_buffering_update:
            if(playStateListener != null){
                objs = (int[]) msg.obj;
                bundle = new Bundle();
                bundle.putInt("state", 8);
                // The value is stored under the key "8", next to "state"; for objs[0] = 35, the
                // listener gets state 8 with a bundle {state: 8, "8": 35}.
                bundle.putInt(String.valueOf(8), objs[0]);
                playStateListener
                        .videoState(8, bundle);
            }
            break;
        case LecPlayer.lec_player_event_error_unknown:
        	if (playStateListener != null) {
				playStateListener.videoState(102, null);
			}
        	break;
        case LecPlayer.lec_player_event_error_prepare:
        	if (playStateListener != null) {
				playStateListener.videoState(100, null);
			}
        	break;
        case LecPlayer.lec_player_event_error_decoder:
        	if (playStateListener != null) {
				playStateListener.videoState(101, null);
			}
        	break;
        default:
            break;
        }
    }

    @Override
    public String getPlayerId() {
        return LECPLAYER;
    }

    @Override
    public void setParameter(String playerId, Bundle bundle) {
        // PlayerParamsHelper also accepts "core_1", but a bundle with that id is dropped here
        // because only "lecplayer" matches.
        if(lecplayer != null && playerId != null && playerId.equals(LECPLAYER)) {
            // The -1 default means a bundle without "cmd" is skipped; missing arg1 or arg2 are
            // read as 0.
            int cmd = bundle.getInt("cmd",-1);
            if(cmd != -1) {
                int arg1 = bundle.getInt("arg1");
                int arg2 = bundle.getInt("arg2");
                Log.d(TAG, "[setParams] cmd:"+cmd+",arg1:"+arg1+",arg2:"+arg2);
                lecplayer.setParameter(cmd, arg1, arg2);
            }
        }        
    }

    @Override
    public long getBufferPercentage() {
        // Returns the native cache-duration value without converting it to a percentage.
        if(lecplayer != null)
            return lecplayer.getCacheDuration();
        return 0;
    }

    @Override
    public Object getAttribute() {
        // Stays null when there is no native player; otherwise the bundle holds download speed,
        // fps and the library version.
        Bundle bundle = null;
        if(lecplayer != null) {
            bundle = new Bundle();
            long bitrate = lecplayer.getParameter(LecPlayer.lec_player_parameter_statis_download_speed);
            long fps = lecplayer.getParameter(LecPlayer.lec_player_parameter_statis_fps);
            String version = LecPlayer.get_version();
            bundle.putLong("downloadspeed", bitrate);
            bundle.putLong("fps", fps);
            bundle.putString("version", version);
        }
        
        return bundle;
    }

    @Override
    public PlayObservable getPlayObservable() {
        // Unlike BasePlayer, this player has no observable, so callers get null.
        return null;
    }
    @Override
    public int getStatus(){ return lecplayer.getStatus();}
    @Override
    public boolean suspend(){
        if(lecplayer != null)
            return lecplayer.suspend(1) >= 0;
        return false;
    }
    @Override
    public void regain(){
         // Passes flag 0, the counterpart of the 1 used by suspend().
         lecplayer.suspend(0);
    }

}
