/*
 * Draws one dictionary word as a textured sprite and reports the sprite's size back through the
 * draw data. A word has up to two sprites: a plain box, and a box that shows its translation. Each
 * sprite is built only when draw first needs it, from a bitmap the word designer renders. init
 * only stores the init data, so it must run before draw. On each draw the sprite is chosen by the
 * word's state, and its width and height are copied to the word box view when the sprite is new or
 * the draw state has changed. finalize erases whichever sprites exist.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.graphics.Bitmap;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordDrawData;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordInitData;
import com.gallaria.tools.BitmapCachedFactory;
import com.gallaria.tools.BitmapDesigner;

import javax.microedition.khronos.opengles.GL10;

public class GLWordDrawer extends GLDrawer3Dp<WordInitData, WordDrawData>
{
    /**
     * Key data handed to the designer: which word to draw and whether its translation is included.
     */
    public static class WordDesignData
    {
        public DictWord.WordData wordData;
        public boolean withTrans;
    }

    public abstract static class WordBitmapDesigner extends BitmapDesigner.BitmapCachedDesigner<WordDesignData>
    {
        public WordBitmapDesigner(String designerName, BitmapCachedFactory bitmapFactory)
        {
            super(designerName, bitmapFactory);
        }
        
        public abstract float calcTextBoxSize(DictWord word);
        public abstract float getQuality();
    }
    
    private GLPlainSprite sprite;
    private GLPlainSprite transSprite;

    private final WordBitmapDesigner mWordBitmapDesigner;
    /**
     * One instance is reused for every bitmap request, so each createTextBoxSprite call overwrites
     * both fields.
     */
    private final WordDesignData mWordDesignData = new WordDesignData();

    private GLPlainSprite drawSprite = null;

    /**
     * Set by init; draw reads it to build sprites.
     */
    WordInitData mWordInitData;
    /**
     * Draw state whose size was last reported. It starts null, so the first draw always reports a
     * size.
     */
    private DictWord.WordState.DrawState oldState;
    
    public GLWordDrawer(WordBitmapDesigner wordBitmapDesigner)
    {
        mWordBitmapDesigner = wordBitmapDesigner;
    }

    @Override
    public void init(GL10 gl, WordInitData initData)
    {
        createGraphic(gl, initData);
    }

    private void createGraphic(GL10 gl, WordInitData initData)
    {
        // sprites are created lazily on first draw
        mWordInitData = initData;
    }

    private void createSimpleSprite(GL10 gl, WordInitData initData)
    {
        sprite = createTextBoxSprite(gl, initData.mWordData, false);
    }

    private void createTransSprite(GL10 gl, WordInitData initData)
    {
        transSprite = createTextBoxSprite(gl, initData.mWordData, true);
    }

    @Override
    public void draw(GL10 gl, long drawingDt, WordDrawData drawData)
    {
        // Expanded or typed words use the translated sprite and all others use the plain one. Each
        // sprite is built at most once and then reused.
        if (drawData.mWordState.drawState == DictWord.WordState.DrawState.EXPANDED || drawData.mWordState.typed)
        {
            if(transSprite == null)
            {
                createTransSprite(gl,mWordInitData);
                // A newly built sprite has a new size, so the change flag makes the block below
                // report it.
                drawData.changed = true;
            }
            drawData.mWordBoxView.expanded = true;
            drawSprite = transSprite;
        }else
        {
            if(sprite == null)
            {
                createSimpleSprite(gl,mWordInitData);
                drawData.changed = true;
            }
            drawData.mWordBoxView.expanded = false;
            drawSprite = sprite;
        }
            

        if (drawSprite != null)
        {
            drawSprite.draw(gl);
            if(drawData.changed || drawData.mWordState.drawState!=oldState)
            {
                // The view takes the sprite's width and height, with zero offsets.
                drawData.mWordBoxView.set(drawSprite.width, drawSprite.height, 0, 0);
                drawData.changed = true;
                oldState = drawData.mWordState.drawState;
            }
        }
    }

    GLPlainSprite createTextBoxSprite(GL10 gl, DictWord.WordData wordData, boolean withTrans)
    {
        mWordDesignData.wordData = wordData;
        mWordDesignData.withTrans = withTrans;

        GLPlainSprite sprite = new GLPlainSprite(gl);

        Bitmap bitmap = mWordBitmapDesigner.getBitmap(mWordDesignData);
        
        // Passes the inverse of the designer quality: with quality 2 the factor is 0.5.
        sprite.load(bitmap, 1f / mWordBitmapDesigner.getQuality());
        // The bitmap is handed back to the designer once the sprite has loaded it.
        mWordBitmapDesigner.recycleBitmap(bitmap);
        

        return sprite;
    }



    @Override
    public void finalize(GL10 gl)
    {
        // Only sprites that were actually built are erased; either one may still be null.
        if (sprite != null)
            sprite.erase(gl);
        
        if (transSprite != null)
            transSprite.erase(gl);
    }
}
