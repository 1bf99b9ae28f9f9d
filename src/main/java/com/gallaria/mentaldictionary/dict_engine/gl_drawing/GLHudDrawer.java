/*
 * Draws a text label as a single sprite. init asks the cached designer for a bitmap of the text
 * and uploads it, draw renders the sprite, and finalize deletes its texture, so init must run
 * before the other two.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.graphics.Bitmap;

import com.gallaria.mentaldictionary.dict_engine.graphics.HudInitData;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.tools.BitmapDesigner;

import java.util.EnumSet;

import javax.microedition.khronos.opengles.GL10;

public class GLHudDrawer extends GLDrawer2Dp<HudInitData, DrawData> {
	private GLPlainSprite sprite;	
	private final BitmapDesigner.BitmapCachedDesigner<HudDesignData> mHudBitmapDesigner;
	/**
	 * Reused for every sprite built; only its text is overwritten before each bitmap request.
	 */
	private final HudDesignData mHudDesignData = new HudDesignData();
		
	public GLHudDrawer(BitmapDesigner.BitmapCachedDesigner<HudDesignData> hudBitmapDesigner) {
		mHudBitmapDesigner = hudBitmapDesigner;
		}
	
	@Override
	public void init(GL10 gl, HudInitData initData) {
		sprite = createHudSprite(gl, initData.text);
	}

	@Override
	public void draw(GL10 gl, long elapsedTime, DrawData drawData) {
		// The quad is centred on the pose, so RIGHT moves it half its width right and BOTTOM half
		// its height down, leaving its top-left corner on the pose position.
		sprite.draw(gl, EnumSet.of(GLPlainSprite.Orientation.RIGHT, GLPlainSprite.Orientation.BOTTOM));
	}
	
	@Override
	public void finalize(GL10 gl) {
		sprite.erase(gl);
	}

	private GLPlainSprite createHudSprite(GL10 gl, String text) { 
		mHudDesignData.text = text;
        GLPlainSprite sprite = new GLPlainSprite(gl);
        Bitmap bitmap = mHudBitmapDesigner.getBitmap(mHudDesignData);
        sprite.load(bitmap);
        // The designer's bitmap can be handed back right away, because load copies its pixels into
        // its own texture bitmap before uploading.
        mHudBitmapDesigner.recycleBitmap(bitmap);
        return sprite;
	}
	
	static public class HudDesignData {
		public String text = "";
	}
	
}
