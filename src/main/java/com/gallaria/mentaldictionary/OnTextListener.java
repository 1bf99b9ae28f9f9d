/*
 * Callback that receives a piece of text as a CharSequence.
 */
package com.gallaria.mentaldictionary;

public interface OnTextListener {
    public void onText(CharSequence text);
}
