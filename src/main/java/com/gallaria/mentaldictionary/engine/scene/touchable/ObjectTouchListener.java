package com.gallaria.mentaldictionary.engine.scene.touchable;

/**
 * Listener for touch event
 * 
 *
 * @param <E>
 */
public interface ObjectTouchListener<E extends SceneTouchEvent<?, ?>> {
	/**
	 * 
	 * @param event
	 * @return true - event handled
	 */
	public boolean onObjectTouch(E event);
}
