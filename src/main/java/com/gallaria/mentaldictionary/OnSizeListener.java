/*
 * Callback that receives a new width and height as floats.
 */
package com.gallaria.mentaldictionary;

public interface OnSizeListener {
    public void onSizeChanged(float width, float height);
}
