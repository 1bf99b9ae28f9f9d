/*
 * Finds overlap between two word geoms by intersecting their padded collision rectangles. When at
 * least one geom is active and they meet, it takes a collision from the factory and copies the
 * overlap in; otherwise it returns null.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.graphics.RectF;

import com.gallaria.tools.ObjectFactory;

class WordCollisionDetector extends FactoriedCollisionDetector<WordGeom, WordGeom, WordCollision> {

    /**
     * Scratch rectangle overwritten on every call, so the result is copied into the collision
     * rather than referenced.
     */
    private final RectF collisionRect = new RectF();

    public WordCollisionDetector(Class<WordGeom> geom1Class, Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    private static boolean collided(WordGeom g1, WordGeom g2, RectF collisionRect){
         return collisionRect.setIntersect(g1.getCollideRect(), g2.getCollideRect());


    }

    @Override
    public WordCollision detect(WordGeom g1, WordGeom g2) {

        final WordCollision collision;

        if ( (g1.active() || g2.active()) && collided(g1, g2, collisionRect)) {
            collision = getCollision(g1, g2);
            collision.collisionRect.set(collisionRect);
        } else collision = null;

        return collision;
    }



    @Override
    protected WordCollision createCollision(ObjectFactory<WordCollision> colFactory) {
        return new WordCollision(colFactory);
    }

}
