/*
 * A callback for time-shift results: the begin, server and chosen times, the shifted source to
 * play, or an error state with its bundle.
 */
package com.letv.controller.interfacev1;

import android.os.Bundle;

import java.util.Date;

/**
 * Told of a time shift on a recorded live: its times, the shifted URL, or its failure.
 */
public interface OnTimeShirtListener {
    void onGetTimeShirtPosition(Date beginTime, Date severTime, Date selectedTime);

    void onGetTimeShirtUrl(String dataSource);

    void onGetTimeShirtError(int state, Bundle data);
}
