/*
 * A HUD scene whose init data follows the window. On each size change it stores the new size,
 * which also recentres the scene, then calls init. It then passes the same init data object to
 * every listener in the order they were registered. The pose data is one fixed instance that lives
 * as long as the scene, and the scene supplies no draw data. clear removes the listeners along
 * with whatever the base class clears.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.GraphicScene;

import java.util.ArrayList;
import java.util.List;

public class HudGraphicScene extends GraphicScene<GraphicSceneInitData, DrawData, GraphicScenePoseData>
{
    private final GraphicScenePoseData mPoseData = new GraphicScenePoseData();
    private final GraphicSceneInitData mInitData = new GraphicSceneInitData();

    private final List<HudSceneSizeChangeListener> mHudSceneSizeChangeListeners = new ArrayList<>();

    @Override
    public void onWindowSizeChanged(Object window, float w, float h)
    {
        mInitData.setWinSize(w, h);
        init(window);

        for (int i = 0; i < mHudSceneSizeChangeListeners.size(); ++i)
        {
            // Listeners run after init, and each one receives the shared init data, not a copy.
            mHudSceneSizeChangeListeners.get(i).onSizeChange(mInitData);
        }
    }
    
    @Override
    public GraphicScenePoseData getPoseData()
    {
        return mPoseData;
    }

    @Override
    public DrawData getDrawData()
    {
        // No draw data, so the drawers of this scene get null.
        return null;
    }

    @Override
    public GraphicSceneInitData getInitData()
    {
        return mInitData;
    }

    public void addHudSceneSizeChangeListener(HudSceneSizeChangeListener hudSceneSizeChangeListener)
    {
        mHudSceneSizeChangeListeners.add(hudSceneSizeChangeListener);
    }

    @Override
    public void clear()
    {
        super.clear();
        // After clear, size changes no longer reach the old listeners.
        mHudSceneSizeChangeListeners.clear();
    }

    public interface HudSceneSizeChangeListener
    {
        void onSizeChange(GraphicSceneInitData initData);
    }
}
