/*
 * Wraps any object as a message whose reference cannot change.
 */
package com.ralvotix.quicknote.activities.vault.utils;

public class MessageEvent {
    public final Object message;

    public MessageEvent(Object message) {
        this.message = message;
    }
}
