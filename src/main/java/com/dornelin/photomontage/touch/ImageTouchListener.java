/*
 * Lets a finger drag a view: the press stores the gap between the view and the finger, and each
 * move puts the view at finger plus gap.
 */
package com.dornelin.photomontage.touch;

import android.view.MotionEvent;
import android.view.View;

/** Drags the touched view: it follows the finger from where it was pressed. */
public class ImageTouchListener implements View.OnTouchListener {
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates don't shift as the view moves. For example, with the view at x
                // 100 and a press at raw 130, the gap is -30, so a move to raw 180 places the view
                // at 150.
                offsetX = v.getX() - event.getRawX();
                offsetY = v.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                v.setX(event.getRawX() + offsetX);
                v.setY(event.getRawY() + offsetY);
                return true;
            default:
                return false;
        }
    }
}
