/*
 * Init data carrying a HUD text, which starts empty instead of null.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.InitData;

public class HudInitData implements InitData
{
    public String text = "";
}
