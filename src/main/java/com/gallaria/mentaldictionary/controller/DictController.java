/*
 * Turns typed searches, undo, resizes and word touches into word-build and HUD events dispatched
 * through EventManager. Searches and undo hand mTypedShowing to ShowDataManager, whose show fills
 * the shared mWordBuildEvent with links placed at the origin, dispatches it, then dispatches the
 * expanded-count HUD event and notifies the links listener. A DOWN on a word asks for that word's
 * data with mTouchedShowing, whose show blocks until a LONG_CLICK sets longClickReady, so touched
 * links appear only once the press becomes a long click. Every writer of the reused
 * mWordBuildEvent locks on it, so one build event is filled and dispatched at a time.
 */
package com.gallaria.mentaldictionary.controller;

import com.gallaria.mentaldictionary.OnSizeListener;
import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.graphics.PoseData3Dp;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject.WordTouchEvent;
import com.gallaria.mentaldictionary.engine.scene.touchable.ObjectTouchListener;
import com.gallaria.tools.Vec3;

public class DictController implements OnSizeListener, ObjectTouchListener<WordTouchEvent> {
    private final ShowDataManager mShowDataManager;
    private final EventManager mEventManager;

    /**
     * Also the monitor for longClickReady: DOWN clears the flag and LONG_CLICK sets it and wakes
     * any show waiting in this object.
     */
    private final TouchedShowing mTouchedShowing = new TouchedShowing();
    /**
     * Single reused instances whose fields are overwritten before each dispatch, so they are only
     * filled and dispatched while holding the mWordBuildEvent lock.
     */
    private final WordBuildEvent mWordBuildEvent = new WordBuildEvent();
    private final ExpandedHudBuildEvent mExpandedHudBuildEvent = new ExpandedHudBuildEvent();

    /**
     * Read in TouchedShowing's wait loop and written under mTouchedShowing's monitor.
     */
    private volatile boolean longClickReady = false;

    public DictController(ShowDataManager showDataManager, EventManager eventManager) {
        mShowDataManager = showDataManager;
        mEventManager = eventManager;

    }

    /**
     * Carries the links to build, the position to place them at, and the scene position to set
     * alongside.
     */
    public static class WordBuildEvent implements EventManager.Event {
        DictWordLinks mWordLinks;
        Vec3 scenePosition;
        Vec3 wordLinksPosition;
    }

    private LinksShowingListener mLinksShowingListener = null;

    public void setLinksShowingListener(LinksShowingListener linksShowingListener) {
        this.mLinksShowingListener = linksShowingListener;
    }

    public static class ExpandedHudBuildEvent implements EventManager.Event {
        int expandedCount;
    }

    public interface LinksShowingListener {
        public void onShow(DictWordLinks dictWordLinks);
    }

    /**
     * Its two vectors are never changed, so typed words and undo always place the links and the
     * scene at the origin.
     */
    private final ShowDataManager.DataShowing mTypedShowing = new ShowDataManager.DataShowing() {
        private final Vec3 scenePosition = new Vec3(0, 0, 0);
        private final Vec3 wordLinksPosition = new Vec3(0, 0, 0);

        @Override
        public void show(ShowDataManager.ShowData showData) {
            synchronized (mWordBuildEvent) {
                DictWordLinks dictWordLinks = showData.dictWordLinks;
                mWordBuildEvent.mWordLinks = dictWordLinks;
                mWordBuildEvent.wordLinksPosition = wordLinksPosition;
                mWordBuildEvent.scenePosition = scenePosition;
                mEventManager.processEvent(mWordBuildEvent);

                // When the calling thread was interrupted while the build event was being
                // processed, the HUD update and the listener callback are both skipped.
                if (!Thread.currentThread().isInterrupted()) {
                    mExpandedHudBuildEvent.expandedCount = showData.expandedCount;
                    mEventManager.processEvent(mExpandedHudBuildEvent);
                    if (!Thread.currentThread().isInterrupted() && mLinksShowingListener != null)
                        mLinksShowingListener.onShow(dictWordLinks);
                }
            }
        }
    };

    /**
     * The result comes back through mTypedShowing.show, not as a return value.
     */
    public void searchText(CharSequence text) {
        mShowDataManager.showWordData(text, mTypedShowing);
    }

    @Override
    public void onSizeChanged(float width, float height) {
        // Rebuilds the last shown links at the origin after a resize; with no links shown yet it
        // does nothing, and the HUD is not rebuilt.
        synchronized (mWordBuildEvent) {
            DictWordLinks currentWordLinks = mShowDataManager.getLastLinks();
            if (currentWordLinks != null) {
                mWordBuildEvent.mWordLinks = currentWordLinks;
                mWordBuildEvent.wordLinksPosition = zeroPos;
                mWordBuildEvent.scenePosition = zeroPos;
                mEventManager.processEvent(mWordBuildEvent);
            }
        }
    }

    private final Vec3 zeroPos = new Vec3(0, 0, 0);

    class TouchedShowing implements ShowDataManager.DataShowing {

        private final Vec3 linksPosition = new Vec3();
        private final Vec3 scenePosition = new Vec3();

        /**
         * The scene position is the negated word position, e.g. a word at (2, -1, 0) gives links
         * at (2, -1, 0) and scene at (-2, 1, 0).
         */
        public void setPosition(Vec3 pos) {
            linksPosition.set(pos);
            scenePosition.set(pos);
            scenePosition.scale(-1.0f);
        }

        @Override
        public void show(ShowDataManager.ShowData showData) {

            // the touched word's links are shown only after a long click
            synchronized (this) {
                // The loop rechecks the flag after every wakeup; on interrupt it restores the
                // interrupt status and returns without showing anything.
                while (!longClickReady) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            // Unlike the typed path, no LinksShowingListener is notified for touched words.
            if (!Thread.currentThread().isInterrupted()) {
                synchronized (mWordBuildEvent) {
                    DictWordLinks dictWordLinks = showData.dictWordLinks;
                    mWordBuildEvent.mWordLinks = dictWordLinks;
                    mWordBuildEvent.wordLinksPosition = linksPosition;
                    mWordBuildEvent.scenePosition = scenePosition;
                    mEventManager.processEvent(mWordBuildEvent);

                    if (!Thread.currentThread().isInterrupted()) {
                        mExpandedHudBuildEvent.expandedCount = showData.expandedCount;
                        mEventManager.processEvent(mExpandedHudBuildEvent);
                    }
                }
            }
        }
    }

    /**
     * Always reports the touch as consumed, including for the ignored word id.
     */
    @Override
    public boolean onObjectTouch(WordTouchEvent wordTouchEvent) {

        WordSceneObject object = wordTouchEvent.mTouchedObject;

        // Words with UGLY_WORD_ID are consumed without any action.
        if (object.getWordData().id == DictWord.WordData.UGLY_WORD_ID) {
            return true;
        }

        switch (wordTouchEvent.action) {

            case CLICK:
                object.onTouch(wordTouchEvent);
                break;
            case DOWN: {
                final PoseData3Dp poseData = object.getPoseData();
                mTouchedShowing.setPosition(poseData.getPosition());

                // Clearing the flag before requesting the data means this request's show waits for
                // a later LONG_CLICK rather than a stale one.
                synchronized (mTouchedShowing) {
                    longClickReady = false;
                }
                mShowDataManager.showWordData(object.getWordData().id, mTouchedShowing);

                break;
            }
            case FLING:
                object.onTouch(wordTouchEvent);
                break;

            // Releases the waiting show and records the word so ShowDataManager can remember it.
            case LONG_CLICK:
                synchronized (mTouchedShowing) {
                    longClickReady = true;
                    mTouchedShowing.notifyAll();
                }
                mShowDataManager.rememberLastWord(object.getWordData().word);
                break;

            case MOVE:
                object.onTouch(wordTouchEvent);
                break;
        }

        return true;
    }

    /**
     * Returns unDoWord's result; any restored word is shown through the typed path at the origin.
     */
    public boolean unDo() {
        return mShowDataManager.unDoWord(mTypedShowing);
    }

}
