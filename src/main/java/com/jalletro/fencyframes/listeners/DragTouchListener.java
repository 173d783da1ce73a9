/*
 * Drags a view with the finger: a down event stores the gap between view and finger, and each move
 * puts the view at finger plus that gap.
 */
package com.jalletro.fencyframes.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {

    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, e.g. view x 100 under a finger at 130 gives an
                // offset of -30.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
        }
        return true;
    }
}
