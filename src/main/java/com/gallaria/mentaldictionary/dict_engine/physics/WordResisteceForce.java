/*
 * Force that adds its vector to a body's accumulated resistance and overwrites, rather than adds
 * to, the body's impulse.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.Force;
import com.gallaria.tools.Vec2;

class WordResisteceForce extends  Force<WordBody> {
    public final Vec2 vector = new Vec2();

    public float impulce = 0;

    @Override
    public void setForceTo(WordBody body) {
        body.resistance.add(vector);
        body.impulse = impulce;
    }


}
