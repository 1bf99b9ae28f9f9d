/*
 * Geom whose holder is a body, keeping that body with its specific type for callers.
 */
package com.gallaria.mentaldictionary.engine.physics;

public abstract class ActiveGeom<B extends Body<?>> extends Geom{
	private final B body;
	public ActiveGeom(B body) {
		super(body);
		this.body = body;
	}
	public B getBody() {
		return body;
	}
	
	
}
