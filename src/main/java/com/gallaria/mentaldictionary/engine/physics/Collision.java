/*
 * Poolable record of two geoms found touching. A detector fills it through set, and Space recycles
 * it once it has been handled.
 */
package com.gallaria.mentaldictionary.engine.physics;

import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;
import com.gallaria.tools.ReciclebleObject;

public abstract class Collision<G1 extends Geom, G2 extends Geom> extends ReciclebleObject {
	public G1 g1;
	public G2 g2;
	
	public Collision(ObjectFactory<? extends Recicleble> objectFactory) {
		super(objectFactory);

	}

	public void set(G1 g1, G2 g2) {
		this.g1 = g1;
		this.g2 = g2;
	}

}
