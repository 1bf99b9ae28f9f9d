/*
 * Marker type for the physical state a body exposes.
 */
package com.gallaria.mentaldictionary.engine.physics;

public interface PhysData {
}
