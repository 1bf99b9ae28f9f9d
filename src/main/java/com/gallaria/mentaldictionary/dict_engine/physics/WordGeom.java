/*
 * Collision shape of a word. It takes its size from WordBoxView updates and its position from the
 * body's physics data, building a padded, positioned rectangle on demand. Nested subclasses mark
 * liquid and main words, which WordSpace registers detectors for.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import android.graphics.RectF;

import com.gallaria.mentaldictionary.dict_engine.graphics.WordBoxView;
import com.gallaria.mentaldictionary.engine.DataListener;
import com.gallaria.mentaldictionary.engine.physics.ActiveGeom;
import com.gallaria.tools.Vec2;

public class WordGeom extends ActiveGeom<WordBody> implements DataListener<WordBoxView> {

    private final RectF geomRect = new RectF();
    private final RectF collisionRect = new RectF();
    private final Vec2 pos = new Vec2();

    public float mass = 1;

    private final float padding;

    public WordGeom(WordBody body, float padding) {
        super(body);
        this.padding = padding;
    }

    /**
     * Returns the same RectF on each call, rebuilt from the latest box and position, so callers
     * keeping it must copy it.
     */
    public RectF getCollideRect(){
        pos.set(getBody().getPhysData().position);
        collisionRect.set(geomRect);
        // A negative inset grows the box on every side: a 100 by 20 box with padding 5 becomes 110
        // by 30.
        collisionRect.inset(-padding, -padding);
        collisionRect.offset(pos.x, pos.y);

        return collisionRect;
    }

    public boolean active() {
        return true;
    }

    @Override
    public void onData(WordBoxView data) {
        geomRect.set(data.rect);

        // Expanded boxes get mass 1.3 and others get 1; MainWordCollisionHandler reads this as the
        // word's mass.
        if(data.expanded){
            mass = 1.3f;
        }else{
            mass = 1.f;
        }
    }


    public static class LiquidWordGeom extends WordGeom {

        public LiquidWordGeom(WordBody body, float padding) {
            super(body, padding);
        }
    }

    public static class MainWordGeom extends WordGeom {

        /**
         * Hides WordGeom.mass: code typed as MainWordGeom reads this fixed value.
         */
        public final float mass;

        public MainWordGeom(WordBody holder, float mass, float padding) {
            super(holder,  padding);
            this.mass = mass;
        }

    }
}
