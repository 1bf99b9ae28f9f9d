package com.gallaria.tools;

/**
 * Counts delta time
 * 
 */
public abstract class DeltaTimeTicker {
    private long mStartTime = 0;

    /**
     * Start counting. Write start time. Time must be in nanoseconds.
     */
    public void startTiming() {
        mStartTime = System.nanoTime();
    }

    /**
     * Count delta time since last startTiming() or onFrame() call, and call onFrame(long delta) with delta time
     */
    public void onFrame() {
        long currentTime = System.nanoTime();
        // In nanoseconds. Without startTiming, the first delta is measured from 0 and equals the
        // raw nanoTime value.
        long deltaTime = currentTime - mStartTime;
        mStartTime = currentTime;
        onFrame(deltaTime);
    }

    protected abstract void onFrame(long deltaTime);
}
