package com.gallaria.mentaldictionary.engine.scene;

import com.gallaria.mentaldictionary.OnRenderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene that contain graphic objects
 * 
 *
 */
public abstract class GraphicScene<TInitData extends InitData, TDrawData extends DrawData, TPoseData extends PoseData>
		extends Graphics<TInitData, TDrawData, TPoseData> implements OnRenderListener<Object> {
	/**
	 * Objects move from mInitObjects to mRunnedObjects in initObject and from mRunnedObjects to
	 * mFinalizeObjects in clear. Each list is guarded by its own monitor.
	 */
	private final List<Graphics<?, ?, ?>> mRunnedObjects = new ArrayList<Graphics<?, ?, ?>>();
	private final List<Graphics<?, ?, ?>> mInitObjects = new ArrayList<Graphics<?, ?, ?>>();
	private final List<Graphics<?, ?, ?>> mFinalizeObjects = new ArrayList<Graphics<?, ?, ?>>();

	/**
	 * Default constructor
	 */
	public GraphicScene() {
		super();
	}

	/**
	 * Adds graphical object or scene
	 * 
	 * @param object
	 *            object to add
	 */
	public void addObject(Graphics<?, ?, ?> object) {
		synchronized (mInitObjects) {
			mInitObjects.add(object);
		}
	}

	/**
	 * Returns list of scene objects or scenes that are already initialized
	 * 
	 * @return scene objects
	 */
	public List<Graphics<?, ?, ?>> getRunnedObjects() {
		// The live list is returned. Callers must synchronize on it while iterating, as checkTouch
		// does.
		return mRunnedObjects;
	}

	/**
	 * Initializes all objects in queue
	 * 
	 * @param painter
	 *            painter data
	 */
	@SuppressWarnings("unchecked")
	public void initObject(Object painter) {
		// Locks mInitObjects before mRunnedObjects. clear takes mRunnedObjects, then
		// mFinalizeObjects, and locks mInitObjects only after releasing both.
		synchronized (mInitObjects) {
			synchronized (mRunnedObjects) {
				while (mInitObjects.size() > 0) {
					Graphics<?, ?, ?> object = mInitObjects.remove(0);
					object.init(painter);
					mRunnedObjects.add(object);
				}
			}
		}
	}

	/**
	 * Finalize all objects in queue
	 * 
	 * @param painter
	 *            painter data
	 */
	@SuppressWarnings("unchecked")
	public void finalizeObject(Object painter) {
		synchronized (mFinalizeObjects) {
			while (mFinalizeObjects.size() > 0) {
				Graphics<?, ?, ?> object = mFinalizeObjects.remove(0);
				object.finalize(painter);
			}
		}
	}

	/**
	 * Draws all initialized objects
	 * 
	 * @param painter
	 *            - painter data
	 * @param elapsedTime
	 *            time elapsed from last call
	 */
	@SuppressWarnings("unchecked")
	public void drawObjects(Object painter, long elapsedTime) {
		synchronized (mRunnedObjects) {
			for (int i = 0; i < mRunnedObjects.size(); i++) {
				Graphics<?, ?, ?> object = mRunnedObjects.get(i);
				object.draw(painter, elapsedTime);
			}
		}
	}

	@Override
	protected void draw(Object painter, long elapsedTime, TDrawData data) {
		// Finalize runs before init and init before drawing, so objects queued by addObject or
		// clear are handled on the painter's thread. A newly added object is initialized in the
		// same call that first draws it.
		super.draw(painter, elapsedTime, data);
		finalizeObject(painter);
		initObject(painter);
		drawObjects(painter, elapsedTime);
	}

	/**
	 * Moves all initialized objects to the finalize queue and drops pending ones
	 */
	public void clear() {
		synchronized (mRunnedObjects) {
			synchronized (mFinalizeObjects) {
				while (mRunnedObjects.size() > 0) {
					mFinalizeObjects.add(mRunnedObjects.remove(0));
				}
			}
		}
		synchronized (mInitObjects) {
			mInitObjects.clear();
		}
	}

	@Override
	public void onRenderDraw(Object painter, long elapsedTime) {
		// Goes through Graphics.draw, so pose handling wraps the overridden draw with data.
		draw(painter, elapsedTime);
	}
}
