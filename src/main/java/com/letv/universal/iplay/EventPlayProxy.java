/*
 * Defines integer codes shared by the play proxy and the players, grouped by numeric range:
 * 4000–4005 proxy results, 4030–4034 proxy event requests, 4100–4103 player kinds and events, and
 * 4201–4217 ad, live-id and time-shift codes. Values are compared as plain ints, so a new code
 * must not reuse a number already taken here.
 */
package com.letv.universal.iplay;

public interface EventPlayProxy {
    /**
     * 4000 and 4001 are the two waiting states, one before on-demand play and one before
     * action-live play, numbered just below the result codes.
     */
    public static final int PROXY_WAITING_SELECT_DEFNITION_PLAY = 4000;
    public static final int PROXY_WATING_SELECT_ACTION_LIVE_PLAY = 4001;
    // 成功获得播放链接
    public static final int PROXY_GET_URL_SUCCESS = 4002;
    // 代理系统异常错误
    public static final int PROXY_REQUEST_ERROR = 4003;
    // 代理系统异常警告
    public static final int PROXY_REQUEST_WARNING = 4004;
    // 清晰度界面响应事件
    public static final int PROXY_VIDEO_INFO_REFRESH = 4005;


    // 代理系统事件通知
    public static final int PROXY_EVENT_REQUESTASYNC = 4030;
    /**
     * Consecutive with 4030, so the event requests occupy 4030–4034 with no gaps.
     */
    public static final int PROXY_EVENT_SETPARAMETERS = 4031;
    public static final int PROXY_EVENT_STOP = 4032;
    public static final int PROXY_EVENT_RELEASE = 4033;
    // 指定清晰度获取播放链接
    public static final int PROXY_EVENT_REQUESTBYDEFINATION = 4034;

    /**
     * The player kinds run consecutively from 4100; PLAYER_ACTION_LIVE takes 4102 even though it
     * is declared after PROXY_GET_AD.
     */
    public static final int PLAYER_VOD = 4100;
    public static final int PLAYER_LIVE = 4101;
    /**
     * PROXY_GET_AD is 4201, which puts it in the 42xx range with the ad and time-shift codes, not
     * in the 41xx player range it is declared among.
     */
    public static final int PROXY_GET_AD = 4201;
    public static final int PLAYER_ACTION_LIVE = 4102;
    public static final int PLAYER_EVENT_PREPARE_VIDEO_VIEW = 4103;

    /**
     * 4209 stands alone between 4201 and the ad codes starting at 4211.
     */
    public static final int PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID = 4209;
    // 广告开始播放
    public static final int PLAYER_PROXY_AD_START = 4211;
    // 广告播放结束
    public static final int PLAYER_PROXY_AD_END = 4212;
    // 广告播放进度
    public static final int PLAYER_PROXY_AD_POSITION = 4213;

    // 时移
    public static final int PLAYER_TIME_SHIRT = 4214;
    // 时移seek
    public static final int PLAYER_TIME_SHIRT_SEEK = 4215;
    // 时移seek完成
    public static final int PLAYER_TIME_SHIRT_SEEK_COMPLETE = 4216;
    // 时移seek出错
    public static final int PLAYER_TIME_SHIRT_SEEK_ERROR = 4217;

    /**
     * Unlike every other constant here this lies outside 4000–4217, so it cannot equal any of
     * them.
     */
    public static final int CDE_ERROR_OVERLOAD_PROTECTION = 105; // Overload Protection
}
