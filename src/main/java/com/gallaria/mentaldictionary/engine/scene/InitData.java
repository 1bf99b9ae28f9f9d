package com.gallaria.mentaldictionary.engine.scene;

/**
 * Data for scene object initialization must implement this interface
 * 
 *
 */
public interface InitData {
}
