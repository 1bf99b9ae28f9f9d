/*
 * Word box geometry, relative to the word's position, plus whether the box is shown expanded.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import android.graphics.RectF;

public class WordBoxView {
    public RectF rect = new RectF();
    public boolean expanded;

    /**
     * Centres a w by h rect on (-shift_X, -shift_Y): w=10, h=4 and shifts 2, 0 give left -7, top
     * -2, right 3, bottom 2.
     */
    public void set(float w, float h, float shift_X, float shift_Y) {
        rect.set( -w * 0.5f - shift_X, -h * 0.5f - shift_Y, w * 0.5f - shift_X, h * 0.5f - shift_Y);
    }

    public void set(WordBoxView wordBoxView) {
        this.rect.set(wordBoxView.rect);
        this.expanded = wordBoxView.expanded;
    }
}
