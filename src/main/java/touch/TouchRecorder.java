package touch;

import android.view.MotionEvent;

/**
 * Notes the cashier's touches (the idle timers read them).
 */
public class TouchRecorder {
    private static final TouchRecorder INSTANCE = new TouchRecorder();

    private long lastTouchTime;

    public static TouchRecorder getInstance() {
        return INSTANCE;
    }

    /** Notes when the screen was last touched. */
    public void record(MotionEvent event) {
        lastTouchTime = event.getEventTime();
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }
}
