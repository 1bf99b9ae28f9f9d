package com.gallaria.tools;

import java.util.ArrayDeque;

/**
 * Smooths a series of time values: the mean of the last n points, or of fewer until n have come.
 */
public class TimeInterpolator {
	private final int mSize;
	private final ArrayDeque<Long> mPoints = new ArrayDeque<Long>();
	private long mSum = 0;

	public TimeInterpolator(int size) {
		mSize = size;
	}

	public void addPoint(long point) {
		mPoints.addLast(point);
		mSum += point;
		if (mPoints.size() > mSize) {
			mSum -= mPoints.removeFirst();
		}
	}

	public long getInterpolation() {
		return mPoints.isEmpty() ? 0 : mSum / mPoints.size();
	}
}
