/*
 * A two-step buffering callback: onBuffering with the proxy state as text, then onBufferEnd.
 */
package com.letv.controller.interfacev1;

/**
 * Told by the sub player while the play proxy requests (onBuffering) and once it is done.
 */
public interface OnSubstanceListener {
    void onBuffering(String what);

    void onBufferEnd();
}
