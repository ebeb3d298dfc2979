package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web order found by its code is shown and, confirmed, is completed at the server; a code the
 * server does not know ends in the error dialog with the server's reason, and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOrderVerificationTest {

    /**
     * Polls the condition every 50 ms, idling the main looper, for at most 10 seconds, then idles
     * once more. On timeout it simply returns and the assertions report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebOrderVerificationActivity open(String code) {
        // The code is passed as the "code" extra, and setup() runs the screen through create,
        // start and resume, which begins the lookup.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebOrderVerificationActivity.class).putExtra("code", code);
        return Robolectric.buildActivity(WebOrderVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void webOrderByItsCodeIsVerified() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        WebOrderVerificationActivity activity = open("T240102");
        TextView number = activity.findViewById(R.id.order_num_tv);
        // A non-empty order number means the lookup's answer has been shown.
        waitFor(() -> number.getText().length() > 0);
        assertEquals("B002", number.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.order_content_tv)).getText().toString().contains("Demo product 1002"));
        assertEquals("Bo Chen", ((TextView) activity.findViewById(R.id.customer_name_tv)).getText().toString());

        activity.findViewById(R.id.confirm_ll).performClick();
        JsonObject stored = StandIns.server().store().find("webOrders", "orderNo", "T240102");
        // Confirming both completes the order at the server, with state 4, and finishes the
        // screen; the test waits for both.
        waitFor(() -> stored.get("state").getAsInt() == 4 && activity.isFinishing());
        assertEquals(4, stored.get("state").getAsInt());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownCodeShowsTheErrorAndChangesNothing() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        WebOrderVerificationActivity activity = open("X999");
        waitFor(() -> findDialog(activity) != null);
        // The dialog's "msg" argument carries the server's reason text.
        assertEquals("No order numbered X999", findDialog(activity).getArguments().getString("msg"));
        assertEquals("", ((TextView) activity.findViewById(R.id.order_num_tv)).getText().toString());
        // X999 has no row, so the check is that a different order, T240101, keeps its state 1.
        assertEquals(1, StandIns.server().store().find("webOrders", "orderNo", "T240101").get("state").getAsInt());
    }

    /**
     * Returns the first WarningDialogFragment among the added fragments, or null while none is
     * shown yet, which keeps waitFor polling.
     */
    private static WarningDialogFragment findDialog(WebOrderVerificationActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) return (WarningDialogFragment) f;
        }
        return null;
    }
}
