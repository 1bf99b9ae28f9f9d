/*
 * Plain 2D physical state of a body; cast only downcasts a PhysData, throwing ClassCastException
 * for any other type.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.PhysData;
import com.gallaria.tools.Vec2;

public class PhysData2Dp implements PhysData {


    public Vec2 position = new Vec2();
    public Vec2 velocity = new Vec2();
    public Vec2 acceleration = new Vec2();

    float mass = 10;

    public static PhysData2Dp cast(PhysData physData){
        return (PhysData2Dp)physData;
    }
}
