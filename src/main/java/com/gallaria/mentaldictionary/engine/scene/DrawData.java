package com.gallaria.mentaldictionary.engine.scene;

/**
 * Data for drawing must implemented this interface
 * 
 *
 */
public interface DrawData {
}
