package com.gallaria.mentaldictionary.engine.scene.touchable;

/**
 * 
 * Data of touch info
 *
 */
public interface TouchData {
}
