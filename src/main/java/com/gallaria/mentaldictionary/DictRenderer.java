/*
 * Drives per-frame callbacks for a renderer whose painter type is generic. Each onRend call
 * measures the frame time, passes it through a TimeInterpolator and hands the result first to
 * every frame listener, then to every render listener along with the painter. onSize forwards a
 * size change to the render listeners and then to the single optional size listener.
 */
package com.gallaria.mentaldictionary;

import com.gallaria.tools.DeltaTimeTicker;
import com.gallaria.tools.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

public class DictRenderer<TPainter> {
	private final List<OnFrameListener> mOnFrameListenerList = new ArrayList<OnFrameListener>();

	private final List<OnRenderListener<Object>> mOnRenderListenerList = new ArrayList<OnRenderListener<Object>>();

	private OnSizeListener mOnSizeListener = null;

	private final TimeInterpolator mTimeInterpolator = new TimeInterpolator(3);

	/**
	 * The ticker reports the time since its previous tick and feeds it to the interpolator, whose
	 * value onRend uses instead of the raw delta.
	 */
	private final DeltaTimeTicker mDeltaTimeTicker = new DeltaTimeTicker() {
		@Override
		protected void onFrame(long deltaTime) {
			mTimeInterpolator.addPoint(deltaTime);
		}
	};

	public void addOnRenderListener(OnRenderListener<Object> onRendListener) {
		mOnRenderListenerList.add(onRendListener);
	}

	public void addOnFrameListener(OnFrameListener onFrameListener) {
		mOnFrameListenerList.add(onFrameListener);
	}

	public void setOnSizeListener(OnSizeListener onSizeListener) {
		mOnSizeListener = onSizeListener;
	}

	protected void onRend(TPainter painter) {
		mDeltaTimeTicker.onFrame();
		long deltaTime = mTimeInterpolator.getInterpolation();

		// The size is re-read on each pass, so a listener appended during this frame is still
		// reached in the same loop.
		for (int i = 0; i < mOnFrameListenerList.size(); i++) {
			OnFrameListener frameListener = mOnFrameListenerList.get(i);

			// Each call holds the listener's monitor, so other code that synchronizes on the same
			// listener cannot run during its update.
			synchronized (frameListener) {
				frameListener.onFrame(deltaTime);
			}
		}

		for (int i = 0; i < mOnRenderListenerList.size(); i++) {
			OnRenderListener<Object> renderListener = mOnRenderListenerList.get(i);

			synchronized (renderListener) {
				renderListener.onRenderDraw(painter, deltaTime);
			}
		}
	}

	/**
	 * Unlike onRend, these calls do not lock the listener.
	 */
	protected void onSize(TPainter painter, float pWidth, float pHeight) {
		for (int i = 0; i < mOnRenderListenerList.size(); i++) {
			OnRenderListener<Object> renderListener = mOnRenderListenerList.get(i);
			renderListener.onWindowSizeChanged(painter, pWidth, pHeight);
		}

		if (mOnSizeListener != null)
			mOnSizeListener.onSizeChanged(pWidth, pHeight);
	}
}
