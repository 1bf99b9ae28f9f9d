/*
 * Wraps a Drawing with per-object data. init hands the init data to the drawing's init, and draw
 * places the drawing's draw between setPose and restorePose, holding the pose and draw data
 * objects' locks when they exist. Listeners are told after init and after each draw.
 */
package com.gallaria.mentaldictionary.engine.scene;

public abstract class Graphics<TInitData extends InitData, TDrawData extends DrawData, TPoseData extends PoseData> {
	/**
	 * Stored with Object as the painter type so any painter passes through; setDrawing must run
	 * before init, finalize or draw, which use it directly.
	 */
	private Drawing<Object, TInitData, TDrawData, TPoseData> mDrawing;
	private InitListener<InitData> mInitListener = null;
	private DrawListener<DrawData> mDrawListener = null;

	@SuppressWarnings("unchecked")
	public void setDrawing(Drawing<?, TInitData, TDrawData, TPoseData> drawing) {
		mDrawing = (Drawing<Object, TInitData, TDrawData, TPoseData>) drawing;
	}

	public Drawing<?, ?, ?, ?> getDrawing() {
		return mDrawing;
	}

	public abstract TInitData getInitData();

	public abstract TDrawData getDrawData();

	public abstract TPoseData getPoseData();

	/**
	 * getInitData must not return null here, because synchronized on null throws
	 * NullPointerException.
	 */
	public void init(Object painter) {
		TInitData iData = getInitData();
		synchronized (iData) {
			mDrawing.init(painter, iData);
			onInit(iData);
		}
	}

	public void finalize(Object painter) {
		mDrawing.finalize(painter);
	}

	/**
	 * setPose comes before and restorePose after, so everything drawn by draw(painter,
	 * elapsedTime, data) sees the pose, including the children GraphicScene draws in its override.
	 */
	private void drawOnPose(Object painter, long elapsedTime,
			TPoseData pData) {
		mDrawing.setPose(painter, pData);
		TDrawData dData = getDrawData();
		// The lock is taken only when draw data exists; a null still reaches draw and the
		// listener.
		if (dData != null) {
			synchronized (dData) {
				draw(painter, elapsedTime, dData);
				onDraw(dData, elapsedTime);
			}
		} else {
			draw(painter, elapsedTime, dData);
			onDraw(dData, elapsedTime);
		}
		mDrawing.restorePose(painter, pData);
	}

	/**
	 * Draw scene object
	 * 
	 * @param painter
	 *            - painter data, in most cases canvas
	 * @param elapsedTime
	 *            - time elapsed from last call
	 */
	public void draw(Object painter, long elapsedTime) {
		TPoseData pData = getPoseData();
		if (pData != null) {
			synchronized (pData) {
				drawOnPose(painter, elapsedTime, pData);
			}
		} else {
			drawOnPose(painter, elapsedTime, pData);
		}
	}

	/**
	 * draw with data
	 * 
	 * @param painter
	 *            - painter data
	 * @param elapsedTime
	 *            - time elapsed
	 * @param data
	 *            - data
	 */
	protected void draw(Object painter, long elapsedTime, TDrawData data) {
		mDrawing.draw(painter, elapsedTime, data);
	}

	protected void onInit(InitData iData) {
		if (mInitListener != null) {
			mInitListener.onInit(iData);
		}
	}

	/**
	 * elapsedTime is not passed on; the listener gets only the draw data.
	 */
	protected void onDraw(DrawData dData, long elapsedTime) {
		if (mDrawListener != null) {
			mDrawListener.onDraw(dData);
		}
	}

	public void setInitListener(InitListener<InitData> listener) {
		mInitListener = listener;
	}

	public void setDrawListener(DrawListener<DrawData> listener) {
		mDrawListener = listener;
	}

	/**
	 * initialize listener
	 * 
	 * @param <TInitData>
	 *            initialize data
	 */
	public interface InitListener<TInitData extends InitData> {
		public void onInit(TInitData iData);
	}

	/**
	 * draw listener
	 * 
	 * @param <TDrawData>
	 *            draw data
	 */
	public interface DrawListener<TDrawData extends DrawData> {
		public void onDraw(TDrawData dData);
	}
}
