/*
 * Places a 2D-posed drawing by pushing the matrix and moving it to the pose position, then popping
 * it in restorePose. Calls must come in pairs; restorePose ignores its pose argument because the
 * pop alone undoes the move.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import com.gallaria.mentaldictionary.dict_engine.graphics.PoseData2Dp;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.tools.Vec2;

import javax.microedition.khronos.opengles.GL10;

abstract public class GLDrawer2Dp<TInitData extends InitData, TDrawData extends DrawData> extends GLDrawer<TInitData, TDrawData, PoseData2Dp> {
	
	@Override
	public void setPose(GL10 gl, PoseData2Dp poseData) {
		Vec2 pos = poseData.getPosition();
    	// The push has to come before the translate so that restorePose's pop removes the move.
    	gl.glPushMatrix();
        GLDrawer.translate(gl, pos);
	}
	
	@Override
	public void restorePose(GL10 gl, PoseData2Dp poseData) {
        gl.glPopMatrix();
    }
		
}
