/*
 * Drives queued animations once per frame. Each animation that reports true stays queued for the
 * next frame, and the rest are stopped after the pass. Two lists are swapped so that the survivors
 * become the queue without copying. Finishing animations have stop called outside the lock.
 */
package com.gallaria.mentaldictionary.engine.animation;

import com.gallaria.mentaldictionary.OnFrameListener;

import java.util.ArrayList;
import java.util.List;

public class Animator implements OnFrameListener {
    private List<Animation> mAnimations = new ArrayList<Animation>();
    /**
     * Collects the survivors during a pass. It is empty between frames because the swap hands it
     * the list that the pass just drained.
     */
    private List<Animation> mAnimationsWorkingBuff = new ArrayList<Animation>();
    private final List<Animation> mAnimationsFinishing = new ArrayList<Animation>();

    public void startAnimation(Animation animation) {
        // The Animator itself is the lock, because animate swaps the lists.
        synchronized (this) {
            mAnimations.add(animation);
        }
    }

    @Override
    public void onFrame(long deltaTime) {
        animate(deltaTime);
        // Stopping runs after animate has released the Animator's lock, so onStop hooks run
        // without holding it.
        stopAnimations();
    }

    private void animate(long deltaTime) {
        synchronized (this) {
            if (mAnimations.size() > 0) {
                while (mAnimations.size() > 0) {
                    Animation animation = mAnimations.remove(0);

                    final boolean isWorks = animation.animate(deltaTime);

                    if (isWorks) {
                        mAnimationsWorkingBuff.add(animation);
                    } else {
                        mAnimationsFinishing.add(animation);
                    }
                }
                swapAnimBuffers();
            }
        }
    }

    private void swapAnimBuffers() {
        List<Animation> tempBuff = mAnimations;
        mAnimations = mAnimationsWorkingBuff;
        mAnimationsWorkingBuff = tempBuff;
    }

    private void stopAnimations() {
        while (mAnimationsFinishing.size() > 0) {
            Animation animation = mAnimationsFinishing.remove(0);
            animation.stop();
        }
    }
}
