/*
 * 3D counterpart of PhysData2Dp, built on PoseData3Dp with its own position and velocity; cast
 * downcasts and throws ClassCastException for other PhysData types.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.dict_engine.graphics.PoseData3Dp;
import com.gallaria.mentaldictionary.engine.physics.PhysData;
import com.gallaria.tools.Vec3;

public class PhysData3Dp extends PoseData3Dp implements PhysData {

    public Vec3 position = new Vec3();
    public Vec3 velocity = new Vec3();

    float mass = 10;

    public static PhysData3Dp cast(PhysData physData){
        return (PhysData3Dp)physData;
    }
}
