/*
 * Touch data holding the word's hit rect in scene coordinates, which isTouched tests.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import android.graphics.RectF;

import com.gallaria.mentaldictionary.engine.scene.touchable.TouchData;

public class WordTouchData implements TouchData {
    public RectF touchRect = new RectF();
}
