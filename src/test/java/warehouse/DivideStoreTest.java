package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.store_divide.DivideStoreActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.time.Duration;
import java.time.LocalDate;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Store divide: a store's split lines are counted by scanning and committed: each line's
 * divided quantity grows by what was counted, and the screen shows it after reloading.
 */
@RunWith(RobolectricTestRunner.class)
public class DivideStoreTest {

    @Test
    public void scannedQuantitiesAreDividedToTheStore() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SyncUser store = new SyncUser();
        store.setId(2);
        store.setCompany("Demo shop East");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DivideStoreActivity.class)
                .putExtra("store", store).putExtra("start_date", LocalDate.now().minusDays(5).toString())
                .putExtra("end_date", LocalDate.now().toString());
        ActivityController<DivideStoreActivity> controller = Robolectric.buildActivity(DivideStoreActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        DivideStoreActivity screen = controller.get();
        TextView requested = screen.findViewById(R.id.request_num_total_tv);
        // A requested total of 7 shows once the store's split lines have loaded.
        PurchaseOrderTest.waitFor(() -> requested.getText().toString().equals("7"));

        for (int i = 0; i < 2; i++) {
            ((TextView) screen.findViewById(R.id.barcode_et)).setText("6900000000011");
            // Setting the text is one scan; advancing the main looper clock by 600 ms runs the
            // work the screen posted for it before the next scan.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // Two scans of the same code count 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.current_num_total_tv)).getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        TextView divided = screen.findViewById(R.id.real_num_total_tv);
        // The divided total reads 2 only after the commit and the screen's reload.
        PurchaseOrderTest.waitFor(() -> divided.getText().toString().equals("2"));
        assertEquals(2, StandIns.server().store().find("splitItems", "splitItemId", "9101").get("rationedQuantity").getAsInt());
    }
}
