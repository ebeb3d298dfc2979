package launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** The wait the tests share: the main looper's due tasks run while done is awaited (at most about 10 s). */
public final class Waits {
    private Waits() {
    }

    /** Until done, or about 10 s: each 50 ms the main looper's due tasks run (the stand-ins answer on their own threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
