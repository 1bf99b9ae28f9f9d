/*
 * Base for detectors that take their collision objects from an ObjectFactory instead of
 * constructing them on each call. Subclasses supply createCollision, which the factory calls
 * whenever it needs a new object, and getCollision fills the returned object with the two geoms.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.Collision;
import com.gallaria.mentaldictionary.engine.physics.CollisionDetector;
import com.gallaria.mentaldictionary.engine.physics.Geom;
import com.gallaria.tools.ObjectFactory;

abstract class FactoriedCollisionDetector<G1 extends Geom, G2 extends Geom, C extends Collision<G1, G2>>
        extends CollisionDetector<G1, G2, C> {

    /**
     * The factory passes itself in, so each collision it builds holds a reference to the factory
     * that produced it.
     */
    private final ObjectFactory<C> collisionFactory = new ObjectFactory<C>() {
        @Override protected C createObject() {
            return createCollision(collisionFactory);
        }
    };

    public FactoriedCollisionDetector(Class<G1> geom1Class, Class<G2> geom2Class) {
        super(geom1Class, geom2Class);
    }

    protected abstract C createCollision(ObjectFactory<C> factory);

    protected C getCollision(G1 g1, G2 g2) {
        C collision = collisionFactory.getObject();
        collision.set(g1, g2);
        return collision;
    }
}
