/*
 * Pairs a main word geom with any word geom and reports a collision for every call, with no
 * overlap or activity test. As a result, the attraction handler runs for each pair passed in.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.MainWordGeom;
import com.gallaria.tools.ObjectFactory;

class MainWordCollisionDetector extends FactoriedCollisionDetector<MainWordGeom, WordGeom, MainWordCollision> {

    public MainWordCollisionDetector(Class<MainWordGeom> geom1Class, Class<WordGeom> geom2Class) {
        super(geom1Class, geom2Class);
    }

    @Override
    public MainWordCollision detect(MainWordGeom g1, WordGeom g2) {
        return getCollision(g1,g2);
    }


    @Override
    protected MainWordCollision createCollision(ObjectFactory<MainWordCollision> colFactory) {
        return new MainWordCollision(colFactory);
    }

}
