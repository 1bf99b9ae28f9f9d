package com.gallaria.mentaldictionary.engine.scene;

/**
 * Implement this to define new pose for object
 * 
 *
 */
public interface PoseData {
}
