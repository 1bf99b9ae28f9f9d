/*
 * Pose of a scene: a position and a uniform scale, starting at 1, which GLSceneDrawer.setPose
 * applies.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec3;

public class GraphicScenePoseData implements PoseData
{
    private final Vec3 mPosition = new Vec3();
    public float scale = 1;

    /**
     * Returns the stored vector, so callers move the pose in place.
     */
    public Vec3 getPosition() {
        return mPosition;
    }



}
