/*
 * Pose holding only a 2D position, kept in one final vector that setPosition overwrites in place
 * rather than replacing.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec2;

public class PoseData2Dp implements PoseData {
    private final Vec2 mPosition = new Vec2();

    /**
     * Plain cast, so passing any other PoseData type throws ClassCastException.
     */
    public static PoseData2Dp cast(PoseData poseData) {
        return (PoseData2Dp)poseData;
    }

    public Vec2 getPosition() {
        return mPosition;
    }

    public void setPosition(Vec2 position) {
        mPosition.set(position);
    }
}
