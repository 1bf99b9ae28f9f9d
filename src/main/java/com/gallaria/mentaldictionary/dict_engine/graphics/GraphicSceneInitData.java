/*
 * Holds the window size and centre that scenes receive at init, and offers unchecked casts from
 * the generic init and pose types. setWinSize also resets the centre to half the size, so
 * setWinCenter must come after it to take effect. Both getters return the stored vectors
 * themselves, which callers can change.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec2;

public class GraphicSceneInitData implements InitData
{
    private final Vec2 mWinSize = new Vec2();
    private final Vec2 mWinCenter = new Vec2();



    public static GraphicSceneInitData cast(InitData initData)
    {
        // Throws ClassCastException when given any other InitData type.
        return (GraphicSceneInitData)initData;
    }
    
    public static GraphicScenePoseData cast(PoseData poseData)
    {
        return (GraphicScenePoseData)poseData;
    }


    public Vec2 getWinCenter()
    {
        return mWinCenter;
    }

    public Vec2 getWinSize()
    {
        return mWinSize;
    }

    public void setWinSize(float w, float h)
    {
        mWinSize.x = w;
        mWinSize.y = h;

        // For an 800 by 480 window the centre becomes (400,240).
        mWinCenter.x = w*0.5f;
        mWinCenter.y = h*0.5f;
    }
    
    public void setWinCenter(float w, float h)
    {
        mWinCenter.x = w;
        mWinCenter.y = h;
    }
}
