/*
 * Collision between a liquid word and another word geom, carrying the overlap rectangle that
 * LiquidCollisionDetector copies in and LiquidCollisionHandler reads to size the push.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.graphics.RectF;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.LiquidWordGeom;
import com.gallaria.mentaldictionary.engine.physics.Collision;
import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

class LiquidWordCollision extends Collision<LiquidWordGeom, WordGeom> {

    public RectF collisionRect = new RectF();

    public LiquidWordCollision(ObjectFactory<? extends Recicleble> factory) {
        super(factory);
    }

}
