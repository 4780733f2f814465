/*
 * Sends tuning commands to a player through IPlayer.setParameter, encoding each one as a Bundle
 * with "cmd", "arg1", "arg2" and usually "player_param". Every helper first calls isPlayCore1, so
 * the command is sent only when the player id is "core_1" or "lecplayer"; for any other id, a null
 * id or a null player, the call does nothing. For example, setViewSizeChange(player, 1280, 720) on
 * a LecPlayerPlus builds {cmd: window_changed, arg1: 1280, arg2: 720, player_param: 1}, and
 * LecPlayerPlus.setParameter passes (cmd, 1280, 720) to the native player.
 */
package com.letv.universal.play.util;

import android.os.Bundle;

import com.letv.lecplayer.LecPlayer;
import com.letv.universal.iplay.IPlayer;

public class PlayerParamsHelper {
    /**
     * These are public static but not final, so any caller can reassign them; setDecoder takes the
     * chosen value as its int argument.
     */
    public static int HARDWARE_DECODER = 0;
    public static int SOFTWARE_DECODER = 1;
    @Deprecated
    public static void setDecoder(IPlayer lecPlayer, int isSoftDecoder) {
        // The null check here is also covered by isPlayCore1, which returns false for a null
        // player.
        if(lecPlayer!=null&&isPlayCore1(lecPlayer)) {
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", LecPlayer.lec_player_parameter_decoder_software);
        bundle.putInt("arg1", isSoftDecoder);
        bundle.putInt("arg2", 0);
        // LecPlayerPlus.setParameter reads only cmd, arg1 and arg2, so this key has no effect
        // there.
        bundle.putInt("player_param", 1);
        lecPlayer.setParameter(lecPlayer.getPlayerId(),bundle);
        }
    }
    public static void setViewSizeChange(IPlayer lecPlayer, int width, int height){
        if (lecPlayer != null&&isPlayCore1(lecPlayer)) {
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", LecPlayer.lec_player_parameter_window_changed);
            bundle.putInt("arg1", width);
            bundle.putInt("arg2", height);
            bundle.putInt("player_param", 1);
            lecPlayer.setParameter(lecPlayer.getPlayerId(),bundle);
        }
    }
    public static void setPreCache(IPlayer lecPlayer,int isEnable) {
        if(!isPlayCore1(lecPlayer)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", LecPlayer.lec_player_parameter_precache_ms);
        // The int passed in becomes arg1 unchanged; arg2 is fixed at 0.
        bundle.putInt("arg1", isEnable);
        bundle.putInt("arg2", 0);
        bundle.putInt("player_param", 1);
        lecPlayer.setParameter(lecPlayer.getPlayerId(),bundle);
    }
    public static void setWaterMark(IPlayer lecPlayer,int x,int y) {
        if(!isPlayCore1(lecPlayer)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", LecPlayer.lec_player_parameter_cache_watermark_ms);
        // Both coordinates are forwarded, x as arg1 and y as arg2.
        bundle.putInt("arg1", x);
        bundle.putInt("arg2", y);
        bundle.putInt("player_param", 1);
        lecPlayer.setParameter(lecPlayer.getPlayerId(),bundle);
    }
    public static boolean isPlayCore1(IPlayer lecPlayer) {
        // Guards the later getPlayerId().equals calls, which would fail on a null id.
        if(lecPlayer == null || lecPlayer.getPlayerId() == null) {
            return false;
        }
        // LecPlayerPlus.getPlayerId returns "lecplayer", so it passes; MediaPlayerPlus
        // ("mediaplayer") and BasePlayer (null) do not.
        return lecPlayer.getPlayerId().equals("core_1")||lecPlayer.getPlayerId().equals("lecplayer");
    }
    public static void setDebugLevel(IPlayer lecPlayer,int level){
        if(!isPlayCore1(lecPlayer)) {
            return;
        }
        // Unlike the other helpers this bundle has no "player_param" key.
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", LecPlayer.lec_player_parameter_log_level);
        bundle.putInt("arg1", level);
        bundle.putInt("arg2", 0);
        lecPlayer.setParameter(lecPlayer.getPlayerId(),bundle);
    }
}
