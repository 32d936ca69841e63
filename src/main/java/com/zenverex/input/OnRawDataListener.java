/*
 * Copy anything you keep, since the buffer is reused after the call.
 */
package com.zenverex.input;

/**
 * Gets the raw samples that the recording thread has just read, before they are reused.
 */
public interface OnRawDataListener {
    public void update(short[] buffer, int size);
}
