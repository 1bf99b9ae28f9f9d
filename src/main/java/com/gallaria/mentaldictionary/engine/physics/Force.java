/*
 * Effect that an impact applies to a body of type B.
 */
package com.gallaria.mentaldictionary.engine.physics;

public abstract class Force<B extends Body<?>> {
	public abstract void setForceTo(B body);
}
