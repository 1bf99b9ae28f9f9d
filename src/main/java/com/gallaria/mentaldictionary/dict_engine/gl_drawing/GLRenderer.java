/*
 * Connects DictRenderer to a GLSurfaceView by passing size changes to onSize and each frame to
 * onRend after clearing the colour and depth buffers. When the surface is created it sets the
 * clear colour and the fixed GL state the drawers depend on: depth testing with LEQUAL, texturing,
 * the alpha test and the texture coordinate array.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.opengl.GLSurfaceView;

import com.gallaria.mentaldictionary.DictRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends DictRenderer<GL10> implements GLSurfaceView.Renderer {
	
    private final GLColor clearColor;

    public GLRenderer(int clearColor) {
    	this.clearColor = new GLColor(clearColor);
    }
   
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		onSize(gl, width, height);
	}
	
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        //set our clear color
		gl.glClearColor(clearColor.red, clearColor.green, clearColor.blue, clearColor.alpha);
		
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// With LEQUAL, a fragment at the same depth as one already drawn still passes, so of two
		// quads at equal z the later one shows.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
        // Texturing stays on by default; GLPlainTile switches it off only for its own draw and
        // then restores it.
        gl.glEnable(GL10.GL_TEXTURE_2D);		   
        
        gl.glEnable(GL10.GL_ALPHA);
        
        gl.glEnable(GL10.GL_ALPHA_TEST); 
        
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

	@Override
	public void onDrawFrame(GL10 gl) {
		// The depth buffer is cleared each frame as well as the colour buffer, so depths left from
		// the last frame cannot reject new fragments.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		onRend(gl);
	}	
}
