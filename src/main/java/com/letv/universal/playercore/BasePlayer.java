/*
 * Implements IPlayer with empty methods: the void calls do nothing and the getters return 0, false
 * or null. The only state is one PlayObservable created per instance, which getPlayObservable
 * returns each time. Because getPlayerId returns null, PlayerParamsHelper.isPlayCore1 treats this
 * player as not core 1, and its helpers send nothing to it.
 */
package com.letv.universal.playercore;

import android.os.Bundle;
import android.view.Surface;

import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;

public class BasePlayer implements IPlayer {

	/**
	 * Created with the object and never replaced, so every getPlayObservable call on one instance
	 * returns the same observable.
	 */
	private PlayObservable obs=new PlayObservable();
	
	@Override
	public void setOnPlayStateListener(OnPlayStateListener playStateListener) {
		
	}

	@Override
	public int prepareAsync() {
		return 0;
	}

	@Override
	public void setDisplay(Surface surface) {
		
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
	public void setDataSource(String path) {
		
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public String getPlayerId() {
		// A null id makes PlayerParamsHelper skip this player, and the setParameter method below
		// ignores any bundle anyway.
		return null;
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
		return obs;
	}
    @Override
    public int getStatus(){ return 0;}
    @Override
    public boolean suspend(){ return false;}
    @Override
    public void regain(){}
}
