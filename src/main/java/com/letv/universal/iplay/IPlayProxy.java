/*
 * The contract for the URL-requesting proxy. A caller sets a bundle, then starts requestAsync or
 * requestByDefination. Observers added through addCallback receive every event, and getParameter
 * returns the parsed parameter of type T.
 */
package com.letv.universal.iplay;

import android.os.Bundle;

import java.util.Observer;

/**
 * The play proxy: it requests the play URL for the parameter T and posts its events, Bundles with
 * an int "state" from EventPlayProxy, to its callbacks.
 */
public interface IPlayProxy<T> {
    void setParameter(Bundle bundle);

    T getParameter();

    void requestAsync();

    void requestByDefination(String defination);

    void stop();

    void release();

    void reset();

    void addCallback(Observer callback);

    void removeCallback(Observer callback);
}
