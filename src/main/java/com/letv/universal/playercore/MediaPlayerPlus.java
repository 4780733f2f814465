/*
 * Implements IPlayer without playback: every void method is empty and every getter returns 0,
 * false or null, except getPlayerId. That id is "mediaplayer", which
 * PlayerParamsHelper.isPlayCore1 rejects, so its parameter helpers never reach this class, and
 * setParameter ignores bundles anyway. No state is kept, so setOnPlayStateListener registers
 * nothing and no states are ever reported.
 */
package com.letv.universal.playercore;

import android.os.Bundle;
import android.view.Surface;

import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;

public class MediaPlayerPlus implements IPlayer {

	@Override
	public void setOnPlayStateListener(OnPlayStateListener playStateListener) { }

	@Override
	public int prepareAsync() {
		return 0;
	}

	@Override
	public void setDisplay(Surface mVideoView) {
		
	}


	@Override
	public void stop() {
	}

	@Override
	public void start() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void seekTo(long msec) {
		
	}

	@Override
	public long getCurrentPosition() {
		return 0;
	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public void release() {
		
	}

	@Override
	public void reset() {
	}

	@Override
	public void setDataSource(String urlStr) {
		
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		
	}

	@Override
	public void init() { }

	@Override
	public String getPlayerId() {
		// This is the only value in the class that is not 0, false or null; it keeps the player
		// out of the "core_1"/"lecplayer" paths.
		return "mediaplayer";
	}

	@Override
	public void setParameter(String playerId, Bundle bundle) {
		
	}

	@Override
	public long getBufferPercentage() {
		return 0;
	}

	@Override
	public Object getAttribute() {
		return null;
	}

	@Override
	public PlayObservable getPlayObservable() {
		// Returns null instead of an observable; BasePlayer, by contrast, returns a fixed
		// instance.
		return null;
	}
    @Override
    public int getStatus(){ return 0;}
    @Override
    public boolean suspend(){ return false;}
    @Override
    public void regain(){}
}
