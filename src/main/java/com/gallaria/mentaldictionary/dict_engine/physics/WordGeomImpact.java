/*
 * Impact carrying a WordResisteceForce; its static FACTORY builds each instance with a fresh force
 * and the producing factory, and both word collision handlers draw from it.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

class WordGeomImpact extends ImpactFactory<WordResisteceForce, WordBody> {

    static final ObjectFactory<WordGeomImpact> FACTORY = createFactory(new ObjectFactory.ObjectCreator<WordGeomImpact>() {
        @Override public WordGeomImpact create(ObjectFactory<WordGeomImpact> factory) {
            return new WordGeomImpact(new WordResisteceForce(), factory);
        }
    });

    public WordGeomImpact(WordResisteceForce force, ObjectFactory<? extends Recicleble> factory) {
        super(force, factory);
    }

}
