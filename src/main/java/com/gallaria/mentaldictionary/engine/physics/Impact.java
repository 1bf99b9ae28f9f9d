/*
 * Poolable pairing of a force with a target body. impact applies the force once a body is set, and
 * World recycles the impact after applying it.
 */
package com.gallaria.mentaldictionary.engine.physics;

import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;
import com.gallaria.tools.ReciclebleObject;

public abstract class Impact<F extends Force<B>, B extends Body<?>> extends ReciclebleObject {
	private B body;
	private final F force;

	public Impact(F force, ObjectFactory<? extends Recicleble> parent) {
		super(parent);
		this.force = force;
	}

	public void setBody(B pb) {
		this.body = pb;
	}

	public F getForce() {
		return force;
	}

	/**Приложить силу к телу*/
	public void impact(){
		if ((force != null) && (body != null)) {
			force.setForceTo(body);
		}
	}
}
