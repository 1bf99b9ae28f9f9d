package com.gallaria.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory of objects that reuses returned objects
 * 
 * @param <O>
 *            Object to create
 */
public abstract class ObjectFactory<O> {
	private final List<O> freeObjects = new ArrayList<O>();
	private final List<O> createdObjects = new ArrayList<O>();

	/**
	 * Returns object from cache or create new
	 * 
	 * @return
	 */
	public O getObject() {
		synchronized (freeObjects) {
			if (freeObjects.size() > 0) {
				// The oldest returned object is handed out without any reset; the caller must
				// reinitialize it.
				O poped = freeObjects.remove(0);
				return poped;
			}
		}
		// Created outside the lock. Every new object is recorded so returnAll can reclaim it.
		O object = createObject();
		synchronized (createdObjects) {
			createdObjects.add(object);
		}
		return object;
	}

	public interface  ObjectCreator<O extends Recicleble>{
		O create(ObjectFactory<O>  factory);
	} 
	
	/**
	 * Creates object
	 * 
	 * @return
	 */
	protected abstract O createObject();

	/**
	 * Returns object to cache
	 * 
	 * @param object
	 *            object to cache
	 */
	public void returnObject(O object) {
		synchronized (freeObjects) {
			// There is no duplicate check, so an object must be returned only once.
			freeObjects.add(object);
		}
	}

	public void returnAll() {
		synchronized (freeObjects) {
			// Makes every created object free again, including ones callers still hold.
			freeObjects.clear();
			synchronized (createdObjects) {
				for (int i = 0; i < createdObjects.size(); i++) {
					freeObjects.add(createdObjects.get(i));
				}
			}
		}
	}

	public void clear() {
		synchronized (freeObjects) {
			freeObjects.clear();
		}
		synchronized (createdObjects) {
			createdObjects.clear();
		}
	}

	public int getCreatedCount() {
		return createdObjects.size();
	}
}
