package com.gallaria.mentaldictionary.dict_engine.physics;

import com.gallaria.mentaldictionary.engine.physics.Body;
import com.gallaria.mentaldictionary.engine.physics.World;

import java.util.List;

public class WordWorld extends World {

    @Override
    public void onFrame(long deltaTime) {
        // Several simulation steps per frame
        for (int i = 0; i < 20; i++) {
            // All 20 steps receive the whole frame's deltaTime; it is not split between them.
            super.onFrame(deltaTime);
        }

    }

    /**
     * True if any WordBody is active; other body types are ignored and an empty world gives false.
     */
    boolean testWorldActivity() {
        boolean activity = false;

        List<Body<?>> bodyList = getBodies();

        for (int i = 0; i < bodyList.size(); i++) {
            Body<?> body = bodyList.get(i);

            if (body instanceof WordBody) {
                WordBody wb = (WordBody) body;
                activity |= wb.active;
            }
        }

        return activity;
    }
}
