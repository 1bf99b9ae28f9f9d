/*
 * Drawable, touchable word whose position comes from physics and whose box size is eased towards a
 * target each frame. onData copies physics positions into the pose and rebuilds the touch rect
 * from the current box. onDraw moves the current box a fraction of the way towards the box in the
 * draw data, rebuilds the touch rect and passes the box to the box listener. Touches either toggle
 * the word's expanded draw state or forward drag deltas to the shift listener. The touch rect is
 * shared by onData, onDraw and isTouched.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.dict_engine.physics.PhysData2Dp;
import com.gallaria.mentaldictionary.engine.DataListener;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.Graphics;
import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.mentaldictionary.engine.scene.touchable.SceneTouchEvent;
import com.gallaria.mentaldictionary.engine.scene.touchable.Touchable;
import com.gallaria.tools.Vec3;

public class WordSceneObject extends Graphics<WordInitData, WordDrawData, PoseData3Dp>
        implements DataListener<PhysData2Dp>,
        Touchable<WordSceneObject.WordPointData, WordSceneObject.WordTouchEvent> {

    private DictWord.WordState.DrawState oldState;
    private final WordInitData mInitData = new WordInitData();
    private final PoseData3Dp mPoseData = new PoseData3Dp();
    private final WordDrawData mDrawData = new WordDrawData();
    private final WordTouchData mTouchData = new WordTouchData();
    private DataListener<WordBoxView> mWordBoxViewDataListener = null;
    private DataListener<WordShiftEvent> mWordBoxShiftDataListener = null;
    /**
     * One event object is reused for every shift notification, so listeners receive the same
     * instance each time.
     */
    private final WordShiftEvent wordShiftEvent = new WordShiftEvent();
    /**
     * Box currently shown, eased towards newGeomBoxView by onDraw; the touch rect is built from
     * its rect.
     */
    private WordBoxView geomBoxView = new WordBoxView();
    private WordBoxView newGeomBoxView = new WordBoxView();

    private static final float DEFAULT_BOX_SIDE = 10.0f;
    /**
     * Multiplied by elapsedTime to give the easing fraction: 16,000,000 gives 0.224, and anything
     * from about 35,700,000 up is capped at 0.5.
     */
    private static final double EXPANDING_TIME = 0.000000014;


    public WordSceneObject() {
        // Gives the target box a 10 by 10 rect centred on the origin; no word is attached, so the
        // word state stays null.
        mDrawData.mWordBoxView.set(DEFAULT_BOX_SIDE, DEFAULT_BOX_SIDE, 0, 0);
    }

    public WordSceneObject(DictWord dictWord) {
        // Init and draw data both take the word state, and getWordState reads it from the draw
        // data; the target box keeps the empty rect RectF starts with.
        mInitData.mWordData = dictWord.getData();
        mInitData.mWordState = dictWord.getState();
        mDrawData.mWordState = dictWord.getState();
    }

    public void setWordViewBoxDataListener(DataListener<WordBoxView> wordBoxViewDataListener) {
        mWordBoxViewDataListener = wordBoxViewDataListener;
    }


    public void setWordViewBoxShiftDataListener(DataListener<WordShiftEvent> wordBoxShiftDataListener) {
        mWordBoxShiftDataListener = wordBoxShiftDataListener;
    }

    public static class WordPointData {
        public float x = 0;
        public float y = 0;
    }

    public static class WordShiftEvent {
        public enum Action {
            MOVE,
            FLING
        }

        public Action action = Action.MOVE;
        public float dX = 0;
        public float dY = 0;
    }

    public static class WordTouchEvent
            extends SceneTouchEvent<WordSceneObject, WordGraphicScene> {
        public enum Action {
            CLICK,
            LONG_CLICK,
            DOWN,
            MOVE,
            FLING
        }

        public Action action = Action.CLICK;
        public float x = 0;
        public float y = 0;
        public float dX = 0;
        public float dY = 0;
    }

    @Override
    public WordDrawData getDrawData() {
        return mDrawData;
    }

    @Override
    public WordInitData getInitData() {
        return mInitData;
    }

    @Override
    public PoseData3Dp getPoseData() {
        return mPoseData;
    }

    private void recalcTouchData(PoseData3Dp data, WordBoxView wordBoxView) {
        Vec3 position = data.getPosition();
        // The touch rect is the box rect moved to the word's position: box (-5,-5,5,5) at (100,40)
        // gives (95,35,105,45).
        mTouchData.touchRect.set(wordBoxView.rect);
        mTouchData.touchRect.offset(position.x, position.y);
    }

    @Override
    public void onData(PhysData2Dp data) {
        // The pose update and the touch rect rebuild happen under the pose lock as one step.
        synchronized (mPoseData) {
            mPoseData.setPosition(data.position.x, data.position.y);
            recalcTouchData(mPoseData, geomBoxView);
        }
    }

    // eases the current box geometry towards the target box from the draw data
    @Override
    protected void onDraw(DrawData drawData, long elapsedTime) {
        super.onDraw(drawData, elapsedTime);
        // The target is the draw data's own box object, taken fresh every frame.
        newGeomBoxView = ((WordDrawData) drawData).mWordBoxView;
        if (((WordDrawData) drawData).changed) {
            if(mWordBoxViewDataListener != null) {
                newGeomBoxView.set(((WordDrawData) drawData).mWordBoxView);
                // The expanded flag is adopted only when the draw data is marked changed and a box
                // listener is set.
                geomBoxView.expanded = newGeomBoxView.expanded;
            }
        }
        if (!isResizingStoped(geomBoxView, newGeomBoxView)) {
            // Each edge closes the fraction timeF of its remaining gap, at most half, so with
            // positive elapsed time the box approaches the target without passing it.
            double timeF = elapsedTime * EXPANDING_TIME;
            if(timeF > 0.5) {
                timeF = 0.5;
            }
            geomBoxView.rect.left += (newGeomBoxView.rect.left - geomBoxView.rect.left) * timeF;
            geomBoxView.rect.right += (newGeomBoxView.rect.right - geomBoxView.rect.right) * timeF;
            geomBoxView.rect.top += (newGeomBoxView.rect.top - geomBoxView.rect.top) * timeF;
            geomBoxView.rect.bottom += (newGeomBoxView.rect.bottom - geomBoxView.rect.bottom) * timeF;
            recalcTouchData(mPoseData, geomBoxView);
            // An object with no box listener, such as a default-constructed one, only eases.
            if(mWordBoxViewDataListener != null) {
                mWordBoxViewDataListener.onData(geomBoxView);
            }
        }
    }

    /**
     * Only width and height are compared, within 0.01, so a target that differs only in offset
     * counts as reached and is not eased.
     */
    private static boolean isResizingStoped(WordBoxView geomBoxView, WordBoxView newGeomBoxView) {
        return (    Math.abs(geomBoxView.rect.width()  - newGeomBoxView.rect.width())  < 0.01f &&
                    Math.abs(geomBoxView.rect.height() - newGeomBoxView.rect.height()) < 0.01f);
    }

    @Override
    public void onTouch(WordTouchEvent touchEvent) {
        switch (touchEvent.action) {
            case CLICK:
                DictWord.WordState wordState = getWordState();
                // A click expands a word that is neither expanded nor typed, and otherwise returns
                // it to SIMPLE. typed is cleared either way, so a typed SIMPLE word needs a second
                // click to expand.
                if (wordState.drawState != DictWord.WordState.DrawState.EXPANDED && !wordState.typed) {
                    wordState.drawState = DictWord.WordState.DrawState.EXPANDED;
                } else {
                    wordState.drawState = DictWord.WordState.DrawState.SIMPLE;
                }
                wordState.typed = false;
                break;
            case MOVE:
                wordShiftEvent.dX = touchEvent.dX;
                wordShiftEvent.dY = touchEvent.dY;
                wordShiftEvent.action = WordShiftEvent.Action.MOVE;
                if(mWordBoxShiftDataListener != null) {
                    mWordBoxShiftDataListener.onData(wordShiftEvent);
                }
                break;
            default:
                // LONG_CLICK, DOWN and FLING all land here and send FLING with the dX and dY left
                // by the last MOVE, since they are not updated here.
                wordShiftEvent.action = WordShiftEvent.Action.FLING;
                if(mWordBoxShiftDataListener != null) {
                    mWordBoxShiftDataListener.onData(wordShiftEvent);
                }
        }
    }

    @Override
    protected void onInit(InitData initData) {
        super.onInit(initData);
    }

    public DictWord.WordData getWordData() {
        return getInitData().mWordData;
    }

    public DictWord.WordState getWordState() {
        return getDrawData().mWordState;
    }

    public boolean isTouched(WordPointData pointData){
        // RectF.contains includes the left and top edges but not the right and bottom, and an
        // empty rect never contains a point.
        return (mTouchData.touchRect.contains(pointData.x, pointData.y));
    }

}
