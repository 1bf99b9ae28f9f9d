package com.gallaria.tools;

/**
 * Object lent by an ObjectFactory that can be given back to it.
 */
public interface Recicleble {
	void recicle();
}
