/*
 * Force that adds its vector to a body's pending velocity, which WordBody.run consumes and then
 * clears.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.Force;
import com.gallaria.tools.Vec2;

class MainWordForce extends  Force<WordBody> {
    public final Vec2 vector = new Vec2();

    @Override
    public void setForceTo(WordBody body) {
        body.velocity.add(vector);
    }


}
