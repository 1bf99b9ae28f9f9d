package com.gallaria.mentaldictionary.engine.scene.touchable;

/**
 * Touch event data
 * 
 *
 * @param <T>
 * @param <S>
 */
public class SceneTouchEvent<T extends Touchable<?, ?>, S extends TouchedGraphicScene<?, ?, ?>> {
	/**
	 * Both fields are public and null until assigned.
	 */
	public T mTouchedObject = null;
	public S mTouchingScene = null;
}
