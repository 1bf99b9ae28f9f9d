package com.gallaria.mentaldictionary.engine.scene;

/**
 * Object that is able to draw 
 * 
 * @param <TPainter> data for painter
 * @param <TInitData> data for initialization
 * @param <TDrawData> data for drawing
 * @param <TPoseData> data for new pose
 */
public abstract class Drawing<TPainter, TInitData extends InitData, TDrawData extends DrawData, TPoseData extends PoseData> {

	public Drawing() {
		super();
	}

	/**
	 * Called by Graphics.init with the object's init data, before any setPose, draw or restorePose
	 * call.
	 */
	public abstract void init(TPainter painter, TInitData initializeData);

	/**
	 * Called before each draw with the pose data that restorePose later receives, so the two calls
	 * should undo each other on the painter.
	 */
	public abstract void setPose(TPainter painter, TPoseData poseData);

	/**
	 * Draw data. painter already correct state.
	 * 
	 * @param painter
	 *            - data for painter
	 * @param elapsedTime
	 *            time elapsed since last call
	 * @param data
	 *            - data for redraw
	 */
	public abstract void draw(TPainter painter, long elapsedTime,
			TDrawData data);

	public abstract void restorePose(TPainter painter, TPoseData drawDat);

	/**
	 * Finalize all data
	 * @param painter scene painter
	 */
	public abstract void finalize(TPainter painter);
}
