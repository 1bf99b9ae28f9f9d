package com.gallaria.mentaldictionary;

public interface OnFrameListener {

    /**
     * Per-frame callback; the argument is a time delta in nanoseconds.
     */
    public void onFrame(long deltaTime);
}
