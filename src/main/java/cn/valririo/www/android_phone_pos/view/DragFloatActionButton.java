/*
 * Moves the view by its translation under the finger once a touch has travelled far enough.
 * Otherwise it leaves the touch to normal image-view handling, so taps still click. Raw screen
 * coordinates are used because translating the view shifts coordinates taken relative to it.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** A floating button the user may drag about its parent; a touch that does not move is a click. */
public class DragFloatActionButton extends AppCompatImageView {
    private float lastX;
    private float lastY;
    private boolean dragged;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Distance is the sum of both axes in pixels, so dx 5 and dy 4 give 9, which is
                // over 8 and starts a drag. lastX/lastY advance only while dragging, so small
                // moves add up toward the threshold.
                if (dragged || Math.abs(dx) + Math.abs(dy) > 8) {
                    dragged = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                // Moves never reach super.
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // A drag ends without super, so no click fires, and the pressed state is
                    // cleared here instead.
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
