package com.gallaria.mentaldictionary.engine.scene.touchable;

/**
 * P is the data checked by isTouched and E the event for onTouch. checkTouch casts to these types
 * unchecked.
 */
public interface Touchable<P, E> {
	/**
	 * Return true if click was inside object
	 * 
	 * @param event
	 *            - touch data
	 * @return true - if touched
	 */
	public abstract boolean isTouched(P event);

	/**
	 * Touch
	 * @param event touch event
	 */
	public abstract void onTouch(E event);

}
