/*
 * Callback that receives the current search text each time it changes.
 */
package com.ralvotix.quicknote.activities.vault.listeners;

public interface SearchListener {
    void onSearchChanged(CharSequence enteredText);
}
