/*
 * Draw input for a word: its state, the target box that onDraw eases towards, and a changed flag
 * that onDraw checks.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.engine.scene.DrawData;

public class WordDrawData
        implements DrawData {
    public DictWord.WordState mWordState = null;
    public WordBoxView mWordBoxView = new WordBoxView();
    public boolean changed;
}
