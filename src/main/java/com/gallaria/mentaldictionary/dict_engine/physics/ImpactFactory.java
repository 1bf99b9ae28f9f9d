/*
 * Base for impacts that provides a static helper turning an ObjectCreator into an ObjectFactory;
 * subclasses use it to build their FACTORY fields.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.Body;
import com.gallaria.mentaldictionary.engine.physics.Force;
import com.gallaria.mentaldictionary.engine.physics.Impact;
import com.gallaria.tools.ObjectFactory;
import com.gallaria.tools.Recicleble;

abstract class ImpactFactory<F extends Force<B>, B extends Body<?>> extends Impact<F, B> {

    public ImpactFactory(F force, ObjectFactory<? extends Recicleble> factory) {
        super(force, factory);
    }

    public static <I extends Impact<?, ?>> ObjectFactory<I> createFactory(final ObjectFactory.ObjectCreator<I> creator){
        final ObjectFactory<I> factory = new ObjectFactory<I>() {
            @Override
            protected I createObject() {
                // The creator receives this factory, so each new impact is constructed knowing the
                // factory that produced it.
                return creator.create(this);
            }
        };

        return factory;
    }


}
