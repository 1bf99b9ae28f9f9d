/*
 * Collision between two word geoms, holding the overlap rectangle that WordCollisionDetector
 * copies in and WordCollisionHandler reads.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.graphics.RectF;

import com.gallaria.mentaldictionary.engine.physics.Collision;
import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

class WordCollision extends Collision<WordGeom, WordGeom> {

    public RectF collisionRect = new RectF();

    public WordCollision(ObjectFactory<? extends Recicleble> factory) {
        super(factory);
    }

}
