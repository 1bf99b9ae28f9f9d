/*
 * Handles ExpandedHudBuildEvent by clearing the HUD scene and adding one text object showing the
 * expanded count after two leading spaces, drawn with the designer's expandedCountHudDesigner. The
 * object is positioned once right away and again by a listener on every later HUD size change.
 */
package com.gallaria.mentaldictionary.controller;

import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLHudDrawer;
import com.gallaria.mentaldictionary.dict_engine.graphics.DictBitmapDesigner;
import com.gallaria.mentaldictionary.dict_engine.graphics.GraphicSceneInitData;
import com.gallaria.mentaldictionary.dict_engine.graphics.HudGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.HudSceneObject;
import com.gallaria.tools.Vec2;

public class HudCreator implements EventManager.EventHandler<DictController.ExpandedHudBuildEvent> {

    private final DictBitmapDesigner mBitmapDesigner;

    private final HudGraphicScene hudScene;


    public HudCreator(HudGraphicScene hudScene, DictBitmapDesigner bitmapDesigner) {
        mBitmapDesigner = bitmapDesigner;
        this.hudScene = hudScene;
    }

    @Override
    public void process(final DictController.ExpandedHudBuildEvent expandedHudBuildEvent) {
        final int expandedCount = expandedHudBuildEvent.expandedCount;

        hudScene.clear();

        final String hudText ="  "+ String.valueOf(expandedCount);

        final HudSceneObject expandedCountHud = new HudSceneObject(hudText);
        final GLHudDrawer expandedCountHudDrawer = new GLHudDrawer(mBitmapDesigner.expandedCountHudDesigner);
        expandedCountHud.setDrawing(expandedCountHudDrawer);

        // A new listener is added on each event, so the object created here keeps following window
        // resizes.
        hudScene.addHudSceneSizeChangeListener(new HudGraphicScene.HudSceneSizeChangeListener() {
            @Override
            public void onSizeChange(GraphicSceneInitData mInitData) {
                setHudPosition(mInitData, expandedCountHud);
            }
        });

        setHudPosition(hudScene.getInitData(), expandedCountHud);

        hudScene.addObject(expandedCountHud);
    }

    private void setHudPosition(GraphicSceneInitData mInitData, HudSceneObject expandedCountHud) {
        final Vec2 winCenter = mInitData.getWinCenter();
        // With winCenter (540, 960) for a 1080x1920 window, the HUD goes to (-540, 960), the
        // top-left corner if the origin is the window center and y points up.
        expandedCountHud.getPoseData().getPosition().set(-winCenter.x, winCenter.y);
    }
}
