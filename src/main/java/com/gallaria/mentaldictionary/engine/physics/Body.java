/*
 * Simulated object exposing its physical data, advanced by run each step.
 */
package com.gallaria.mentaldictionary.engine.physics;

public interface Body<PD extends PhysData> {
    PD getPhysData();

    void run(long deltaTime);
}
