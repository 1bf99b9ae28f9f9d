/*
 * Touchable scene that holds its own position and moves it towards a target through the inner
 * ScenePosAnimation. startMoving stores the target and starts that animation on an Animator. Each
 * frame, animate reads the scene position, steps it towards the target and writes it back through
 * setPosition. The scene has no draw data, so getDrawData yields null.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.engine.animation.Animation;
import com.gallaria.mentaldictionary.engine.animation.Animator;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.touchable.TouchEventInitData;
import com.gallaria.mentaldictionary.engine.scene.touchable.TouchedGraphicScene;
import com.gallaria.tools.Vec2;
import com.gallaria.tools.Vec3;

public class WordGraphicScene
        extends TouchedGraphicScene<GraphicSceneInitData, DrawData, GraphicScenePoseData> {

    private final GraphicScenePoseData mPoseData = new GraphicScenePoseData();
    private final GraphicSceneInitData mInitData = new GraphicSceneInitData();
    private final ScenePosAnimation mPosAnimation = new ScenePosAnimation(this);


    public WordGraphicScene(){}

    public void setPosition(float x, float y) {
        GraphicScenePoseData poseData = getPoseData();
        poseData.getPosition().set(x, y);
    }

    public Vec3 getPosition() {
        GraphicScenePoseData poseData = getPoseData();
        return poseData.getPosition();
    }

    /**
     * The target is stored first because onStart measures the distance to mStopPos; only the x and
     * y of newPos are used.
     */
    public void startMoving(Animator animator, Vec3 newPos) {
        ScenePosAnimation animation = getScenePosAnimation();
        animation.setAnimatedData(newPos);
        animation.start(animator);
    }

    public ScenePosAnimation getScenePosAnimation() {
        return mPosAnimation;
    }

    /**
     * Touch event setup whose defaults are an identity transform: no shift and a scale of 1.
     */
    public static class SceneEventInitData implements TouchEventInitData {
        public float shiftX = 0;
        public float shiftY = 0;
        public float scale = 1;
    }

    public class ScenePosAnimation extends Animation {
        /**
         * Multiplied by the starting distance in onStart, so the first steps are faster the
         * farther the scene has to travel.
         */
        private static final float VELOCITY = 3e-6f;
        private static final int FARME_START_PASSING = 3; // first 3 frames are passed
        private final WordGraphicScene mScene;
        private float movingVelocity = 0;
        private int passFrame = 0;
        private final Vec2 mStopPos = new Vec2();
        private final Vec2 mPosError = new Vec2();
        private final Vec2 mLastPosError = new Vec2();
        private final Vec2 mCurrPos = new Vec2();

        public ScenePosAnimation(WordGraphicScene scene) {
            mScene = scene;
        }

        /**
         * Each step along the error has length movingVelocity * deltaTime / l, so steps grow as
         * the scene nears the target. With a start distance of 100 (movingVelocity 3e-4) and
         * deltaTime 1000, a step is 0.003 at distance 100 and 0.3 at distance 1.
         */
        public boolean animate(long deltaTime) {
            boolean animation_iterated = false;
            // For the first frames after onStart the scene is left where it is and true is
            // returned.
            if(passFrame > 0) {
                --passFrame;
                return true;
            }
            mCurrPos.set(mScene.getPosition().x, mScene.getPosition().y);
            mPosError.delta(mStopPos, mCurrPos);
            float l = mPosError.length();
            // Already at the target, so there is nothing to move and the result is false.
            if(l == 0) return false;
            mPosError.scale(movingVelocity * deltaTime / (l * l));
            mCurrPos.add(mPosError);
            mLastPosError.delta(mStopPos, mCurrPos);
            // stop at the target once the step overshoots it
            if(mLastPosError.x * mPosError.x < 0 || mLastPosError.y * mPosError.y < 0) {
                // The step and the remaining error point opposite ways on some axis, so the scene
                // snaps onto the target and reports false.
                mScene.setPosition(mStopPos.x, mStopPos.y);
                mLastPosError.set(mPosError);
                animation_iterated = false;
            } else {
                mScene.setPosition(mCurrPos.x, mCurrPos.y);
                mLastPosError.set(mPosError);
                animation_iterated = true;
            }
            return animation_iterated;
        }

        /**
         * Fixes this run's speed from the distance to the target; a zero distance falls back to
         * the bare VELOCITY constant.
         */
        public void onStart() {
            mCurrPos.set(mScene.getPosition().x, mScene.getPosition().y);
            mPosError.delta(mStopPos, mCurrPos);
            float l = mPosError.length();
            if(l != 0)
                movingVelocity = VELOCITY * l;
            else
                movingVelocity = VELOCITY;
            mLastPosError.set(mPosError);
            passFrame = FARME_START_PASSING;
        }

        protected void onStop() {
        }

        public void setAnimatedData(Vec3 pos) {
            mStopPos.set(pos.x, pos.y);
        }
    }

    /**
     * The size goes into the init data before init runs, so the re-initialisation uses the new
     * window size.
     */
    @Override
    public void onWindowSizeChanged(Object initParam, float w, float h) {
        mInitData.setWinSize(w, h);
        init(initParam);
    }

    @Override
    public GraphicScenePoseData getPoseData() {
        return mPoseData;
    }

    @Override
    public DrawData getDrawData() {
        return null;
    }

    @Override
    public GraphicSceneInitData getInitData() {
        return mInitData;
    }



}
