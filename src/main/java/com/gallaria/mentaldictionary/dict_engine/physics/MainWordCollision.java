/*
 * Collision pairing a main word geom as g1 with another word geom as g2; it adds no fields and is
 * filled by MainWordCollisionDetector.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.MainWordGeom;
import com.gallaria.mentaldictionary.engine.physics.Collision;
import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

class MainWordCollision extends Collision<MainWordGeom, WordGeom> {
    public MainWordCollision(ObjectFactory<? extends Recicleble> factory) {
        super(factory);
    }

}
