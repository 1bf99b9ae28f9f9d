package com.gallaria.mentaldictionary.engine.scene.touchable;

import android.util.Log;

import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.GraphicScene;
import com.gallaria.mentaldictionary.engine.scene.Graphics;
import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.mentaldictionary.engine.scene.PoseData;

import java.util.List;

/**
 * Scene that can contain interactive objects
 * @param <TInitData> Initialization data
 * @param <TDrawData> Drawing data 
 * @param <TPoseData> Pose data
 */
public abstract class TouchedGraphicScene<TInitData extends InitData, TDrawData extends DrawData, TPoseData extends PoseData>
		extends GraphicScene<TInitData, TDrawData, TPoseData> {

	/**
	 * Checks all objects for touch
	 * 
	 * @param data
	 *            data to check
	 * @param listener
	 *            touch listener
	 * @return true - if objects were touched
	 */
	public <P, E> boolean checkTouch(P data, CheckTouchListener<P, E> listener) {
		// A null listener only logs a warning and returns false without testing any object.
		if (listener != null) {
			boolean returned = false;
			List<Graphics<?, ?, ?>> sceneObjects = getRunnedObjects();
			// Holds the same monitor as initObject, clear and drawObjects, so the list cannot
			// change and drawing cannot run during the check.
			synchronized (sceneObjects) {
				for (int i = 0; i < sceneObjects.size(); i++) {
					Graphics<?, ?, ?> sceneObject = sceneObjects.get(i);
					// Objects that are not Touchable are skipped. Because the cast is unchecked, a
					// mismatched P type only fails inside isTouched.
					if (sceneObject instanceof Touchable) {
						@SuppressWarnings("unchecked")
						Touchable<P, E> touchable = (Touchable<P, E>) sceneObject;
						boolean touched = touchable.isTouched(data);
						if (touched) {
							// Every touched object is reported, not just the first. The result is
							// true if any listener call returned true.
							returned |= listener.onObjectTouched(touchable);
						}
					}
				}
			}
			return returned;
		} else {
			Log.w("object touch", "no listener");
			return false;
		}
	}

	/**
	 * Touch listener
	 * @param <P> data for checking
	 * @param <E> event data
	 */
	public  interface CheckTouchListener<P, E> {
		public boolean onObjectTouched(Touchable<P, E> object);
	}
}
