/*
 * Opens the reservation check screen for code R240001 with codeType 0. It waits until the
 * looked-up order's day number A001 and its product appear, then taps confirm. The flow passes
 * when the order's row in the server store reaches state 4 and the screen is finishing. waitFor
 * drives the main looper so that results posted by background work reach the views.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reservation found by its number is shown and, confirmed, is completed at the server. */
@RunWith(RobolectricTestRunner.class)
public class ReserveVerificationTest {

    /**
     * Polls for up to 10 seconds with an idle and a 50 ms sleep per round. On timeout it returns
     * quietly, and the assertions report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reservationByNumberIsVerified() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReserveVerificationActivity.class)
                .putExtra("code", "R240001").putExtra("codeType", 0);
        ReserveVerificationActivity activity = Robolectric.buildActivity(ReserveVerificationActivity.class, intent).setup().get();
        TextView dayseq = activity.findViewById(R.id.order_dayseq);
        // The day-number view stays empty until the lookup lands, so any text ends the wait.
        waitFor(() -> dayseq.getText().length() > 0);
        assertEquals("A001", dayseq.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.order_content_tv)).getText().toString().contains("Demo product 1001"));

        activity.findViewById(R.id.confirm_tv).performClick();
        // This object is fetched once and polled, so the check depends on the store updating it in
        // place when the confirm request is handled.
        JsonObject stored = StandIns.server().store().find("webOrders", "orderNo", "R240001");
        waitFor(() -> stored.get("state").getAsInt() == 4 && activity.isFinishing());
        assertEquals(4, stored.get("state").getAsInt());
        assertTrue(activity.isFinishing());
    }
}
