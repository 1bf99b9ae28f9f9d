package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

/**
 * ARGB colour split into GL float components in 0..1.
 */
public class GLColor {
	public final float red;
	public final float green;
	public final float blue;
	public final float alpha;

	public GLColor(int argb) {
		alpha = ((argb >>> 24) & 0xff) / 255f;
		red = ((argb >> 16) & 0xff) / 255f;
		green = ((argb >> 8) & 0xff) / 255f;
		blue = (argb & 0xff) / 255f;
	}
}
