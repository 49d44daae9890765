/*
 * Carries one player-state flag together with a message naming which state it is.
 */
package com.dorvaza.item;

/**
 * Player state posted sticky by PlayerService: message "playicon" with flag = is playing, or
 * "buffer" with flag = is buffering.
 */
public class MessageEvent {
    /**
     * Boxed, so it can hold null.
     */
    public final Boolean flag;
    public final String message;

    public MessageEvent(Boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
