/*
 * Draws a 2D scene with OpenGL ES 1.x and an optional full-window background tile. init sets the
 * viewport to the window, builds an orthographic projection in window pixels with its origin moved
 * to the window centre, and loads the background at window size. setPose draws the background and
 * then pushes the projection matrix and applies the pose scale and position. restorePose pops that
 * matrix, so every setPose must be paired with a restorePose. draw only resets the modelview
 * matrix.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import android.opengl.GLU;

import com.gallaria.mentaldictionary.dict_engine.graphics.GraphicSceneInitData;
import com.gallaria.mentaldictionary.dict_engine.graphics.GraphicScenePoseData;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.tools.Vec2;
import com.gallaria.tools.Vec3;

import javax.microedition.khronos.opengles.GL10;

public class GLSceneDrawer extends GLDrawer<GraphicSceneInitData, DrawData, GraphicScenePoseData>
{

    GLPlainTile background;

    final Vec2 winSize = new Vec2();
    final Vec2 winCenter = new Vec2();

    @Override
    public void draw(GL10 gl, long drawingDt, DrawData drawData)
    {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void setPose(GL10 gl, final GraphicScenePoseData graphicPoseData)
    {
        // The background is drawn before the pose matrix is pushed, so pose scale and position
        // never move it.
        drawBackground(gl);

        gl.glMatrixMode(GL10.GL_PROJECTION);

        
        final Vec3 pos= graphicPoseData.getPosition();

        gl.glPushMatrix();

       // Scale is applied before the translation, so the position is multiplied by the scale: with
       // scale 2 and pos.x 10 the scene shifts 20 units.
       gl.glScalef(graphicPoseData.scale, graphicPoseData.scale, graphicPoseData.scale);

        gl.glTranslatef(pos.x, pos.y, pos.z);
    }

    @Override
    public void restorePose(GL10 gl, GraphicScenePoseData graphicPoseData)
    {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
    }

    @Override
    public void finalize(GL10 gl)
    {

    }

    void drawBackground(GL10 gl)
    {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        if (background != null)
        {
            
            gl.glPushMatrix();
            // Places the tile at depth -1, which is still inside the -1 to 1 depth range that
            // gluOrtho2D sets.
            gl.glTranslatef(0, 0, -1);
            background.draw(gl);
            gl.glPopMatrix();
        }
            
    }

    public void setBackground(GLPlainTile background)
    {
        this.background = background;
    }

    @Override
    public void init(GL10 gl, GraphicSceneInitData initData)
    {
        winSize.set(initData.getWinSize());
        winCenter.set(initData.getWinCenter());

        if (background != null)
        {
            // The tile is loaded only after winSize is set, so it matches the current window.
            background.load(gl, (int)winSize.x, (int)winSize.y, 1);
        }

        gl.glViewport(0, 0, (int)winSize.x, (int)winSize.y);

        //  view window setup
        gl.glMatrixMode(GL10.GL_PROJECTION);

        gl.glLoadIdentity();

        // Maps window pixels one to one, with (0,0) at the bottom-left corner.
        GLU.gluOrtho2D(gl, 0, winSize.x, 0, winSize.y);

        // Moves the origin to the window centre: an 800 by 480 window puts (0,0) at pixel
        // (400,240).
        gl.glTranslatef(winCenter.x, winCenter.y, 0);
    }

}
