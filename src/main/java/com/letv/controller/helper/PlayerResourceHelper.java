/*
 * A release hook with an empty body, so a player can call it any number of times alongside freeing
 * its core player.
 */
package com.letv.controller.helper;

/**
 * Resources that a player takes beside its core player. None are taken yet, so release has
 * nothing to free.
 */
public class PlayerResourceHelper {
    public void release() {
    }
}
