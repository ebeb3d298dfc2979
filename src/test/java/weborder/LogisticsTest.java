/*
 * Drives the parcel screen for order T240101, read from the server store, with an empty logistics
 * argument so the entry form appears. The test types a tracking number, picks a carrier from the
 * list that the company field opens, confirms the pick, and saves. waitFor then polls the store's
 * orderShipments array until one row exists and the screen is finishing. The test checks the saved
 * order number, carrier id and tracking number, and that the result code is RESULT_OK.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.PopLogisticsActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logistics: a parcel's carrier picked from the list and its tracking number are saved at the server. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    /**
     * Idles the main looper and sleeps 50 ms per round until the condition holds or 10 seconds
     * pass. A timeout is not reported here; the assertions that follow catch it. The final idle
     * runs work posted by the last round.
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
    public void carrierAndTrackingNumberAreSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ProductOrderAndItems order = GsonProvider.getGson().fromJson(
                StandIns.server().store().find("webOrders", "orderNo", "T240101"), ProductOrderAndItems.class);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopLogisticsActivity.class)
                .putExtra("args_order", order).putExtra("args_logistics", "");
        PopLogisticsActivity activity = Robolectric.buildActivity(PopLogisticsActivity.class, intent).setup().get();

        // No parcel yet: the edit is shown; the carrier comes from the list.
        ((EditText) activity.findViewById(R.id.tracking_no_et)).setText("SF1234567");
        activity.findViewById(R.id.company_tv).performClick();
        // Runs main-looper tasks due within the next 600 ms of looper time, so the carrier list
        // opened by the click exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView carriers = activity.findViewById(R.id.list_view);
        // The view argument is null; only position 5 and id 5 are passed. The assertions below
        // expect that position to be the carrier saved with id "SF".
        carriers.performItemClick(null, 5, 5);
        activity.findViewById(R.id.logistics_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView company = activity.findViewById(R.id.company_tv);
        assertTrue(company.getText().length() > 0);
        assertEquals("SF1234567", ((EditText) activity.findViewById(R.id.tracking_no_et)).getText().toString());

        // The edit's own OK button saves the parcel.
        activity.findViewById(R.id.ok_btn).performClick();
        // The array is fetched once and read inside the lambda, so the wait depends on the store
        // adding rows to this same array object.
        JsonArray shipments = StandIns.server().store().table("orderShipments");
        waitFor(() -> shipments.size() == 1 && activity.isFinishing());
        JsonObject saved = shipments.get(0).getAsJsonObject();
        assertEquals("T240101", saved.get("orderNo").getAsString());
        assertEquals("SF", saved.get("carrierId").getAsString());
        assertEquals("SF1234567", saved.get("trackingNo").getAsString());
        // The screen must report RESULT_OK to its caller after the save.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
