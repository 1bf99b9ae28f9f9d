/*
 * Turns a bitmap into a GL texture and draws it as a quad centred on the origin. load sizes the
 * quad from the bitmap times a scale, copies the bitmap into the top-left of a power-of-two square
 * kept in BitmapFactory by side length, fits the texture coordinates to the filled part, and
 * uploads the square. draw binds the texture and draws the quad as a triangle strip, optionally
 * shifted by half its size. load must run before draw, and erase deletes the texture.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import com.gallaria.mentaldictionary.BitmapFactory;

import java.nio.FloatBuffer;
import java.util.EnumSet;

import javax.microedition.khronos.opengles.GL10;

public class GLPlainSprite
{
	private final GL10 gl;
	String TAG = "GLtexture";

	private int texture_name;
	public int[] textures;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private float[] vertices;  
	public float width = 0; 
	public float height = 0;
	
	private float halfWidth = 0;
	private float halfHeight = 0;
	
	/**
	 * The starting values cover the whole texture with v flipped; createTextureBitmapAndCoords
	 * overwrites them during load.
	 */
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
    
	public GLPlainSprite(GL10 gl_obj) {
		gl = gl_obj;
		textures = new int[1]; 
	}

	public boolean load(Bitmap bitmap) {		
		return load(bitmap, 1.0f);
	}
	
	// Copies the bitmap into a cached power-of-two bitmap and fits the texture coordinates to it
	private Bitmap createTextureBitmapAndCoords(Bitmap bitmap) {
		final float bwidth = bitmap.getWidth();
		final float bheight = bitmap.getHeight();
				
		float maxSide = Math.max(bwidth, bheight);
		
		// Finds the smallest power of two not less than the longer side, starting from 2; for
		// example, a 100x30 bitmap gives 128.
		int i = 1;
		int side_size = 0;
		while (side_size < maxSide ) {
			side_size = (int) Math.pow(2, i);
			i++;			
		}
		
		String key = createKey(side_size);
		Bitmap map = BitmapFactory.INSTANCE.get(key);
		// A cached square of the same side is reused and cleared to transparent so the previous
		// picture does not show; a new one is made if none is cached or the cached one was
		// recycled.
		if (map == null || map.isRecycled() ) {
			map = BitmapFactory.INSTANCE.create(side_size, side_size, Bitmap.Config.ARGB_8888);
		}
		else {
			map.eraseColor(0x00000000);
		}
						
		// The share of the square that the bitmap covers; for 100x30 in 128 this is 0.78125 by
		// 0.234375.
		final float popSizeX = bwidth / map.getWidth();
		final float popSizeY = bheight / map.getHeight(); 
			
		final Canvas c = new Canvas(map);
		c.drawBitmap(bitmap, 0, 0, null);

		// The bitmap sits at the top-left of the square and bitmap rows start at the top, so the
		// top vertices get v = 0 and the bottom ones get v = popSizeY.
		texCoord[0] = 0f; texCoord[1] = popSizeY;
		texCoord[2] = popSizeX; texCoord[3] = popSizeY;
		texCoord[4] = 0f; texCoord[5] = 0f; 
		texCoord[6] = popSizeX; texCoord[7] = 0f;
		
		return map;
	}


	public boolean load(Bitmap bitmap, float scale)
	{
		width = bitmap.getWidth()*scale;
		height = bitmap.getHeight()*scale;
		
		halfWidth = width*0.5f;
		halfHeight = height*0.5f;
		
		vertices = createVertices(width, height); 
		vertexBuffer = createVertexBuffer();

		Bitmap map = createTextureBitmapAndCoords(bitmap);
    	// The buffer must be built after texCoord has been rewritten, otherwise it would carry the
    	// previous coordinates.
    	textureBuffer = createTexCoordBuffer();
		
        // The size fields and buffers are already set when this check fails.
        if(gl==null)
        {
            Log.e(TAG, "Failed to load resource.  Context/GL is NULL");
            return false;
        }

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // textures[0] holds the name that both draw methods bind and erase deletes.
        gl.glGenTextures(1, textures, 0);
        int textureName = textures[0];
        texture_name = textureName;
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
	   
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
        // Source colour is taken as is and the destination is scaled by one minus the source
        // alpha, which matches the premultiplied alpha that Android bitmaps use.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);     
        
        // The padded square is what gets uploaded, not the original bitmap.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, map, 0);
        
        String key = createKey(map.getWidth());
        // The square goes back into the cache under its side length, so the next load of the same
        // size can reuse it.
        BitmapFactory.INSTANCE.put(key, map);
        
        return true;
    }
	
	private String createKey(final int side_size) {
    	return "bitmap_tex: " + side_size;
    }
	
	public void draw(GL10 gl)
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        gl.glPushMatrix();

        // vertices holds three floats per vertex, so this draws 4 vertices.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length/3);
        
        gl.glPopMatrix();

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
	
	 public enum Orientation {
	    	CENTER, LEFT, RIGHT, TOP, BOTTOM
	    }
	
	public void draw(GL10 gl, EnumSet<Orientation> orientation)
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        gl.glPushMatrix();

        // The shifts add up: LEFT alone puts the quad's right edge on the origin, LEFT with RIGHT
        // cancel out, and CENTER or an empty set leaves the quad centred.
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
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
	
	
	/**
	 * Only the GL texture is freed; the buffers and the cached square bitmap stay.
	 */
	public void erase(GL10 gl)
    {
        gl.glDeleteTextures(1, textures, 0);        
    }
}
