/*
 * Finds overlap between a liquid word geom and any word geom by intersecting their padded
 * collision rectangles. On a hit it takes a collision from the factory and copies the overlap into
 * it; otherwise it returns null.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.graphics.RectF;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.LiquidWordGeom;
import com.gallaria.tools.ObjectFactory;

class LiquidCollisionDetector extends FactoriedCollisionDetector<LiquidWordGeom, WordGeom, LiquidWordCollision> {

    /**
     * Scratch rectangle that every call overwrites, which is why the result is copied into the
     * collision rather than referenced.
     */
    private final RectF collisionRect = new RectF();

    public LiquidCollisionDetector(Class<LiquidWordGeom> geom1Class, Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    private static boolean collided(WordGeom g1, WordGeom g2, RectF collisionRect){
        return collisionRect.setIntersect(g1.getCollideRect(), g2.getCollideRect());
    }

    @Override
    public LiquidWordCollision detect(LiquidWordGeom g1, WordGeom g2) {
        final LiquidWordCollision collision;

        // The intersection is only computed when a geom is active; setIntersect stores the overlap
        // in collisionRect and returns false, leaving it unchanged, when the rectangles do not
        // meet.
        if ((g1.active() || g2.active()) && collided(g1, g2, collisionRect)) {
            collision = getCollision(g1, g2);
            collision.collisionRect.set(collisionRect);
        }else collision = null;


        return collision;
    }

    @Override
    protected LiquidWordCollision createCollision(ObjectFactory<LiquidWordCollision> collisionFactory) {
        return new LiquidWordCollision(collisionFactory);
    }

}
