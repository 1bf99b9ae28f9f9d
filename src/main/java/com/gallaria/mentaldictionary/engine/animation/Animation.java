/*
 * Base for timed effects: start runs the start hook and then queues the animation, and the
 * animator calls animate each frame until it returns false.
 */
package com.gallaria.mentaldictionary.engine.animation;

public abstract class Animation {
    public void start(Animator animator) {
        onStart();
        animator.startAnimation(this);
    }

    public abstract boolean animate(long deltaTime);

    public void stop() {
        onStop();
    }

    public abstract void onStart();

    protected abstract void onStop();
}
