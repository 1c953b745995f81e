/*
 * Subclasses put their work in onNoRepeatClick, and the timestamp belongs to each instance.
 */
package com.drarivel.funnyapp.core.view.listener;

import android.view.View;

/**
 * A click listener that ignores clicks within 500 ms of the last accepted one.
 */
public abstract class OnNoRepeatClickListener implements View.OnClickListener {
    private long lastClickTime;

    public abstract void onNoRepeatClick(View view);

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. With clicks at 1000, 1300
        // and 1600 ms, the one at 1300 is dropped, and a dropped click does not move the timer.
        if (current - lastClickTime < 500) {
            return;
        }
        lastClickTime = current;
        onNoRepeatClick(v);
    }
}
