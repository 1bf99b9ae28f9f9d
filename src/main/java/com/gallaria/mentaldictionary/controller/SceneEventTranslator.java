/*
 * Converts raw touches on the word scene view into WordTouchEvents for an ObjectTouchListener and
 * into scene zoom. Each MotionEvent goes first to a ScaleGestureDetector, which multiplies the
 * scene scale clamped to 0.5–2, then to a GestureDetector. onDown maps the screen point into scene
 * coordinates and runs the scene's hit test with this object as the CheckTouchListener, so
 * onObjectTouched stores the hit word in the shared mWordTouchEvent. The later MOVE, CLICK,
 * LONG_CLICK and finger-up FLING events reuse that stored word, and taps that hit no word go to
 * the EmptyClickListener.
 */
package com.gallaria.mentaldictionary.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.gallaria.mentaldictionary.dict_engine.graphics.GraphicSceneInitData;
import com.gallaria.mentaldictionary.dict_engine.graphics.GraphicScenePoseData;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject.WordPointData;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject.WordTouchEvent;
import com.gallaria.mentaldictionary.engine.scene.touchable.ObjectTouchListener;
import com.gallaria.mentaldictionary.engine.scene.touchable.Touchable;
import com.gallaria.mentaldictionary.engine.scene.touchable.TouchedGraphicScene;

public class SceneEventTranslator implements TouchedGraphicScene.CheckTouchListener<WordPointData, WordTouchEvent>, View.OnTouchListener {

    /**
     * Reused for the whole gesture: the target set at DOWN stays until the next DOWN clears it, so
     * every later callback goes to the same word.
     */
    private final WordTouchEvent mWordTouchEvent = new WordTouchEvent();
    private final WordPointData mWordPointData = new WordPointData();
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    private final WordGraphicScene mScene;
    private final ObjectTouchListener<WordTouchEvent> mObjectTouchListener;

    public interface EmptyClickListener {
        void onEmptyClick();
    }

    private final boolean isScaling = false;
    private EmptyClickListener mEmptyClickListener = null;

    public SceneEventTranslator(Context context, WordGraphicScene scene, ObjectTouchListener<WordTouchEvent> objectTouchListener) {

        this.mScene = scene;
        this.mObjectTouchListener = objectTouchListener;

        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        gestureDetector = new GestureDetector(context, gestureListener);

    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        mEmptyClickListener = emptyClickListener;
    }

    private void onEmptyClick() {
        if (mEmptyClickListener != null)
            mEmptyClickListener.onEmptyClick();
    }

    private final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleScene(mScene, detector.getScaleFactor());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            calcTouchEventCoords(motionEvent.getX(), motionEvent.getY(), mScene, mWordPointData);
            mWordTouchEvent.x = mWordPointData.x;
            mWordTouchEvent.y = mWordPointData.y;
            // Cleared before the hit test so a miss leaves no target from the previous gesture.
            mWordTouchEvent.mTouchedObject = null;
            mWordTouchEvent.action = WordTouchEvent.Action.DOWN;
            // The target is read right after, so this relies on checkTouch calling onObjectTouched
            // before it returns.
            mScene.checkTouch(mWordPointData, SceneEventTranslator.this);
            if (mWordTouchEvent.mTouchedObject != null) {
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            mWordTouchEvent.action = WordTouchEvent.Action.MOVE;
            calcScrollEventCoords(distanceX, distanceY, mScene, mWordTouchEvent);
            if (mWordTouchEvent.mTouchedObject != null) {
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            mWordTouchEvent.action = WordTouchEvent.Action.CLICK;
            if (mWordTouchEvent.mTouchedObject != null) {
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            } else {
                onEmptyClick();
            }
            return false;
        }

        // A double tap is reported as the same CLICK as a single tap.
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            mWordTouchEvent.action = WordTouchEvent.Action.CLICK;
            if (mWordTouchEvent.mTouchedObject != null) {
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            } else {
                onEmptyClick();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A long press on empty space produces no callback.
            mWordTouchEvent.action = WordTouchEvent.Action.LONG_CLICK;
            if (mWordTouchEvent.mTouchedObject != null) {
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            }
        }
    };

    private void calcTouchEventCoords(float x, float y, WordGraphicScene scene, WordPointData wordPointData) {
        final GraphicSceneInitData mInitData = scene.getInitData();
        final GraphicScenePoseData mPoseData = scene.getPoseData();

        // Example: winCenter (540, 960), scale 2, scene position (10, -20), touch (740, 460) gives
        // x = 200/2 - 10 = 90 and y = 500/2 + 20 = 270.
        wordPointData.x = (x - mInitData.getWinCenter().x) / mPoseData.scale - mPoseData.getPosition().x;
        wordPointData.y = (-y + mInitData.getWinCenter().y) / mPoseData.scale - mPoseData.getPosition().y;
    }

    protected void calcScrollEventCoords(float distanceX, float distanceY, WordGraphicScene scene, WordTouchEvent wordTouchEvent) {
        final GraphicScenePoseData mPoseData = scene.getPoseData();

        // The detector's distances are previous minus current, and screen y points down: a finger
        // moving 30 px right and 40 px down at scale 2 gives dX = 15 and dY = -20.
        wordTouchEvent.dX = -distanceX / mPoseData.scale;
        wordTouchEvent.dY = distanceY / mPoseData.scale;
    }

    private void scaleScene(WordGraphicScene scene, float delS) {
        // Example: scale 1.8 times factor 1.25 gives 2.25, clamped to 2.0.
        synchronized (scene) {
            scene.getPoseData().scale *= delS;

            if (scene.getPoseData().scale < 0.5f) scene.getPoseData().scale = 0.5f;
            if (scene.getPoseData().scale > 2.0f) scene.getPoseData().scale = 2.0f;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Checked before the detectors run, so every finger release on a hit word sends FLING,
        // even after a plain tap, and does so before onSingleTapUp sends CLICK for the same event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mWordTouchEvent.mTouchedObject != null) {
                mWordTouchEvent.action = WordTouchEvent.Action.FLING;
                mObjectTouchListener.onObjectTouch(mWordTouchEvent);
            }
        }

        // Every event feeds the scale detector too; its result is ignored and only the gesture
        // detector's result is returned.
        scaleGestureDetector.onTouchEvent(event);

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onObjectTouched(Touchable<WordPointData, WordTouchEvent> touchedObject) {
        // The hit object is cast to WordSceneObject.
        mWordTouchEvent.mTouchedObject = (WordSceneObject) touchedObject;
        return true;
    }

}
