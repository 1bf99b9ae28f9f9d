package com.gallaria.tools;

/**
 * Recicleble object that returns itself to the factory it came from.
 */
public abstract class ReciclebleObject implements Recicleble {
	private final ObjectFactory<? extends Recicleble> mFactory;

	public ReciclebleObject(ObjectFactory<? extends Recicleble> factory) {
		mFactory = factory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void recicle() {
		((ObjectFactory<Recicleble>) mFactory).returnObject(this);
	}
}
