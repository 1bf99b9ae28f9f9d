/*
 * Scene graphics object for a text label: it keeps the label text in its init data and a 2D
 * position in its pose data, and has no draw data, so getDrawData yields null.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.Graphics;

public class HudSceneObject
        extends Graphics<HudInitData, DrawData, PoseData2Dp> {

    HudInitData mInitData = new HudInitData();
    PoseData2Dp mPoseData = new PoseData2Dp();

    public HudSceneObject(String text) {
        mInitData.text = text;
    }

    public PoseData2Dp getPoseData() {
        return mPoseData;
    }

    public DrawData getDrawData() {
        return null;
    }

    public HudInitData getInitData() {
        return mInitData;
    }

}
