/*
 * Draws a flat quad centred on the origin, coloured from per-vertex RGBA values, with the same
 * optional half-size shifts as GLPlainSprite. load builds the vertex and colour buffers and sets
 * texture parameters, and draw switches texturing off while drawing from the colour array, then
 * switches it back on. Colours are read in the vertex order bottom-left, bottom-right, top-left,
 * top-right.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.util.Log;

import java.nio.FloatBuffer;
import java.util.EnumSet;

import javax.microedition.khronos.opengles.GL10;

public class GLPlainTile
{
	String TAG = "GLtexture";

	private int texture_name;
	public int[] textures; 
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;

	private float[] vertices;
	public float width =0;
	public float height =0;

	private float halfWidth = 0;
	private float halfHeight = 0;
	
	/**
	 * glColorPointer reads four floats per vertex from this, so four vertices need 16 values.
	 */
	private final float[] colors;

	private final float[] texCoord = {
			0f, 1f-0f,
			1f, 1f-0f, 
			0f, 1f-1f, 
			1f, 1f-1f    
	};

	public int get_texture_name(){
		
		return texture_name;
	}
	
	private FloatBuffer createVertexBuffer() {
        return GLTools.floatBuffer(vertices);
    }
    
    private FloatBuffer createTexCoordBuffer() {
        return GLTools.floatBuffer(texCoord);
    }
	
    private float[] createVertices(float width, float height) {
    	// The bottom-left, bottom-right, top-left, top-right order is what lets a four-vertex
    	// triangle strip form two triangles covering the rectangle.
    	float[] vertices = {
    	  -0.5f*width,-0.5f*height, 0.0f, //Bottom Left
          0.5f*width,-0.5f*height, 0.0f, //Bottom Right
          -0.5f*width, 0.5f*height, 0.0f, //Top Left
          0.5f*width, 0.5f*height, 0.0f, //Top Right
    	};    	
    	return vertices;
    }
    
  	public GLPlainTile(float[] colors_) {
		
		colors = colors_;
			
	}


	public boolean load(GL10 gl, float width, float height, float scale)
	{
		
		
		halfWidth = width * 0.5f;
		halfHeight = height * 0.5f;
				
		vertices = createVertices(width, height);
    	vertexBuffer = createVertexBuffer();
    	// The colour buffer is built from the array as it is when load runs.
    	colorBuffer = GLTools.floatBuffer(colors);

        if(gl==null)
        {
            Log.e(TAG, "Failed to load resource.  Context/GL is NULL");
            return false;
        }
	   
        // The tile binds no texture, so these parameters apply to whichever texture is bound at
        // the time load is called.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER ,
                        GL10.GL_LINEAR);
        
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER ,
                        GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S , 
                        GL10.GL_CLAMP_TO_EDGE);
        
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T , 
                        GL10.GL_CLAMP_TO_EDGE);
        
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE ,
                        GL10.GL_REPLACE);
                
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);     

        return true;
    }
	
	public void draw(GL10 gl)
    {
		// Texturing is switched off so the colour array alone decides each pixel, and it is
		// switched on again at the end because GLRenderer enables it for every frame and the
		// sprites rely on it.
		gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Only the vertex and colour arrays are switched here; the texture coordinate array is
        // left in whatever state it was in.
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY); 

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        gl.glPushMatrix();

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length/3);
        
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
	
	 public enum Orientation {
	    	CENTER, LEFT, RIGHT, TOP, BOTTOM
	    }
	
	public void draw(GL10 gl, EnumSet<Orientation> orientation)
    {
        // As in draw(GL10), texturing is off while the colours are drawn and is enabled again
        // afterwards.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY); 
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        gl.glPushMatrix();

        // The shifts add up as in GLPlainSprite: LEFT alone puts the right edge on the origin, and
        // LEFT with RIGHT cancel out.
        if (orientation.contains(Orientation.LEFT)) {
        	gl.glTranslatef(-halfWidth, 0.0f, 0.0f);
        }        
        if (orientation.contains(Orientation.RIGHT)) {
        	gl.glTranslatef(halfWidth, 0.0f, 0.0f);
        }        
        if (orientation.contains(Orientation.TOP)) {
        	gl.glTranslatef(0.0f, halfHeight, 0.0f);
        }
        if (orientation.contains(Orientation.BOTTOM)) {
        	gl.glTranslatef(0.0f, -halfHeight, 0.0f);
        }
        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length/3);
        
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
	
	
	public void erase(GL10 gl)
    {
        // The tile generates no texture of its own, so there is only something to delete when a
        // caller has set textures.
        if (textures != null) {
            gl.glDeleteTextures(1, textures, 0);
        }
    }
}
