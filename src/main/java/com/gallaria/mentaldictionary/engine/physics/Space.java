/*
 * Finds collisions among registered geoms and turns them into impacts. Adding a geom pairs it with
 * each earlier geom of another holder, provided a detector and a handler are both registered for
 * that ordered class pair. Each step, calcCollideList runs each pair's detector and, on a hit, its
 * handler, and gathers the impacts the handler returns. Detectors and handlers must be added
 * before the geoms they cover, because pairs are fixed when a geom is added.
 */
package com.gallaria.mentaldictionary.engine.physics;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Space {
	private final ArrayList<Geom> mGeomList = new ArrayList<Geom>();
	/**Список действий*/
	private final List<Impact<?, ?>> mImpactList = new ArrayList<Impact<?, ?>>();
	/**
	 * Holds the pairs fixed at add time, and also serves as the lock for changes to geoms and
	 * pairs.
	 */
	private final List<CollideUnit> mGeomPairs = new ArrayList<CollideUnit>();
	/**Определители столкновений*/
	private final Map<Geom.GeomPairInfo<?, ?>, CollisionDetector<?, ?, ?>> mCollisionDetectorMap = new Hashtable<Geom.GeomPairInfo<?,?>, CollisionDetector<?,?,?>>();
	private final Map<Geom.GeomPairInfo<?, ?>, CollisionHandler<?, ?, ?>> mCollideHandlerrMap = new Hashtable<Geom.GeomPairInfo<?,?>, CollisionHandler<?,?,?>>();
	
	public void addCollisionDetector(CollisionDetector<?, ?, ?> collisionDetector) {
		mCollisionDetectorMap.put(collisionDetector.getGeomPairInfo(), collisionDetector);
	}
	
	public void addCollideHandler(CollisionHandler<?, ?, ?> collideHandler) {
		mCollideHandlerrMap.put(collideHandler.getGeomPairInfo(), collideHandler);
	}
	
	public List<Impact<?, ?>> calcCollideList() {
		synchronized (mGeomPairs) {
			// The returned list is this same reused list, so its contents stay valid only until
			// the next call.
			mImpactList.clear();
			for (int i = 0; i < mGeomPairs.size(); i++) {
				CollideUnit collideUnit = mGeomPairs.get(i);
				Collision<?, ?> collision = collideUnit.checkCollision();
				
				if (collision != null) {
					Impact<?, ?>[] collideImpact = collideUnit.processCollision(collision);
					
					// Handlers must return an array of at least two entries; either entry may be
					// null to apply nothing to that side.
					Impact<?, ?> impact0 = collideImpact[0]; 
					Impact<?, ?> impact1 = collideImpact[1];
					
					if (impact0 != null) {
						mImpactList.add(impact0);
					}
					if (impact1 != null) {
						mImpactList.add(impact1);
					}
					// The collision goes back to its pool once the handler is done, while the
					// impacts it produced live on.
					collision.recicle();
				}
			}
		}
		
		return mImpactList;
	}
	
	public void addGeom(Geom geom) {
		synchronized (mGeomPairs) {
			for (int i = 0; i < mGeomList.size(); i++) {
				Geom geom1 = mGeomList.get(i);
				Object b1 = geom1.getHolder();
				Object b2 = geom.getHolder();
				
				if (b1 == b2) {
					continue;
				}
				
				// The existing geom is tried first. For example, an existing circle and a new box
				// are looked up as (Circle, Box), and (Box, Circle) is tried only if that key
				// lacks a detector or handler, so at most one pair is added.
				if (!registerGeomPair(geom1, geom)) {
					registerGeomPair(geom, geom1);
				}
			}
			
			mGeomList.add(geom);
		}
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private boolean registerGeomPair(Geom g1, Geom g2) {
		boolean added = false;
		
		Geom.GeomPairInfo<? extends Geom, ? extends Geom> geomPairInfo = 
				Geom.GeomPairInfo.create(g1.getClass(), g2.getClass());
		
		CollisionDetector<?, ?, ?> collisionDetector = 
				mCollisionDetectorMap.get(geomPairInfo);
		
		CollisionHandler<?, ?, ?> collisionHandler = 
				mCollideHandlerrMap.get(geomPairInfo);
		
		// A detector and a handler are both needed under the same key; either one alone registers
		// nothing.
		if ((collisionDetector != null) && (collisionHandler != null)) {
			final CollideUnit collideInfo = new CollideUnit(g1, g2, collisionDetector, collisionHandler);
			mGeomPairs.add(collideInfo);
			added = true;
		}
		
		return added;
	}
	
	private class CollideUnit <
		CD extends CollisionDetector<? extends Geom, ? extends Geom, ? extends Collision<? extends Geom,? extends Geom>>, 
		CH extends CollisionHandler<? extends Geom, ? extends Geom, ? extends Collision<? extends Geom, ? extends Geom>>> {
		
		public final Geom g1;
		public final Geom g2;
		public final CD mCollisionDetector;
		public final CH mCollideHandler;
		public CollideUnit(Geom g1, Geom g2, CD collisionDetector, CH collideHandler) {
			super();
			this.g1 = g1;
			this.g2 = g2;
			this.mCollisionDetector = collisionDetector;
			this.mCollideHandler = collideHandler;
		}
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		public Collision<?, ?> checkCollision() {
	    	return (Collision<?, ?>) ((CollisionDetector)mCollisionDetector).detect(g1, g2);
	    }
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <C extends Collision<? extends Geom, ? extends Geom>> Impact<?, ?>[] processCollision(C collision) {
			return ((CollisionHandler)mCollideHandler).onCollide(collision);
	    }
	}
	
	/**
	 * The detector and handler maps are kept, so geoms added later pair up as before.
	 */
	public void clear() {
		synchronized (mGeomPairs) {
			mGeomList.clear();
			mGeomPairs.clear();
		}
	}
}
