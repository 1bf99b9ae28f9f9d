/*
 * Pose made of a single position vector: getPosition hands out the live vector itself, and
 * setPosition changes only x and y, leaving z as it was.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec3;

public class PoseData3Dp implements PoseData {
    private final Vec3 mPosition = new Vec3();

    public Vec3 getPosition() {
        return mPosition;
    }

    public void setPosition(float x, float y) {
        mPosition.set(x, y);
    }
}
