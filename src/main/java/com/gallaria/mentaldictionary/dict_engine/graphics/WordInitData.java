/*
 * Init data for a word, filled from a DictWord's data and state by WordSceneObject's DictWord
 * constructor; both stay null otherwise.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.engine.scene.InitData;

public class WordInitData
        implements InitData {
    public DictWord.WordData mWordData = null;
    public DictWord.WordState mWordState = null;
}
