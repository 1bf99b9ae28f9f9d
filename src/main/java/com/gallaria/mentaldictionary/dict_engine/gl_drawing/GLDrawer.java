/*
 * Base for drawers that render through the OpenGL ES 1.0 GL10 interface, with helpers that move
 * the current matrix by a 3D or 2D vector. unTranslate moves by the negated vector, so translate
 * followed by unTranslate with the same vector returns the matrix to where it was, up to float
 * rounding. The 2D forms leave z unchanged.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.Drawing;
import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec2;
import com.gallaria.tools.Vec3;

import javax.microedition.khronos.opengles.GL10;

abstract public class GLDrawer<TInitData extends InitData, TDrawData extends DrawData, TPoseData extends PoseData> extends Drawing<GL10, TInitData, TDrawData, TPoseData> {	
	public static void translate(GL10 gl, Vec3 pos) {
		gl.glTranslatef(pos.x, pos.y, pos.z);
	}

	public static void unTranslate(GL10 gl, Vec3 pos) {
		gl.glTranslatef(-pos.x, -pos.y, -pos.z);
	}

	public static void translate(GL10 gl, Vec2 pos) {
		gl.glTranslatef(pos.x, pos.y, 0);
	}

	public static void unTranslate(GL10 gl, Vec2 pos) {
		gl.glTranslatef(-pos.x, -pos.y, 0);
	}

}
