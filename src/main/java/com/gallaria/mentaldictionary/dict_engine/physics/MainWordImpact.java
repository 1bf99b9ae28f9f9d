/*
 * Impact carrying a MainWordForce; its static FACTORY builds each instance with a fresh force and
 * the producing factory, and MainWordCollisionHandler draws from it.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

class MainWordImpact extends ImpactFactory<MainWordForce, WordBody>{

    static final ObjectFactory<MainWordImpact> FACTORY = createFactory(new ObjectFactory.ObjectCreator<MainWordImpact>() {
        @Override public MainWordImpact create(ObjectFactory<MainWordImpact> factory) {
            return new MainWordImpact(new MainWordForce(), factory);
        }
    });

    public MainWordImpact(MainWordForce force, ObjectFactory<? extends Recicleble> factory) {
        super(force, factory);
    }

}
