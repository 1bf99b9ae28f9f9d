/*
 * Renderer callbacks: draw each frame with a painter, and react to window resizes.
 */
package com.gallaria.mentaldictionary;

public interface OnRenderListener<TPainter> {

    public void onRenderDraw(TPainter painter, long elapsedTime);
    public void onWindowSizeChanged(TPainter painter, float width, float height);
}
