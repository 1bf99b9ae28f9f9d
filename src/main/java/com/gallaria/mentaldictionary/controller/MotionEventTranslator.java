/*
 * Base View.OnTouchListener that holds a fixed consumer and forwards each touch, together with
 * that consumer, to the subclass's abstract onTouch, whose result it returns.
 */
package com.gallaria.mentaldictionary.controller;

import android.view.MotionEvent;
import android.view.View;

public abstract class MotionEventTranslator<C> implements View.OnTouchListener {
    private final C eventConsumer;

    MotionEventTranslator(C eventConsumer) {
        this.eventConsumer = eventConsumer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouch(v, event, eventConsumer);
    }

    protected abstract boolean onTouch(View v, MotionEvent event, C eventConsumer);

    public C getEventConsumer() {
        return eventConsumer;
    }
}
