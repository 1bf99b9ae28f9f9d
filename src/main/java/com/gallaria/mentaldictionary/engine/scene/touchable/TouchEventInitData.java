package com.gallaria.mentaldictionary.engine.scene.touchable;

import com.gallaria.mentaldictionary.engine.scene.InitData;

/**
 * 
 * Data for init
 *
 */
public interface TouchEventInitData extends InitData {
}
