/*
 * Assembles the word physics space by registering one detector and one handler for each geom
 * pairing: main with any word, word with word, and liquid with any word. Each detector and its
 * matching handler are given the same pair of geom classes.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.LiquidWordGeom;
import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.MainWordGeom;
import com.gallaria.mentaldictionary.engine.physics.Space;

public class WordSpace extends Space {

    public WordSpace(){

        addCollisionDetector(new MainWordCollisionDetector(MainWordGeom.class, WordGeom.class));
        addCollisionDetector(new WordCollisionDetector(WordGeom.class, WordGeom.class));
        addCollisionDetector(new LiquidCollisionDetector(LiquidWordGeom.class, WordGeom.class));


        addCollideHandler(new MainWordCollisionHandler(MainWordGeom.class, WordGeom.class));
        addCollideHandler(new WordCollisionHandler(WordGeom.class, WordGeom.class));
        addCollideHandler(new LiquidCollisionHandler(LiquidWordGeom.class, WordGeom.class));

    }

}
