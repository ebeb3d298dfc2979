package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialActivity;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4 (receive material): the cashier's requests waiting for receipt are listed; one opened loads
 * its lines; each scan of a line's barcode receives one more; committed with the flow-out, the
 * server takes the quantities in: the request is done and the stock rises.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMaterialTest {

    @Test
    public void scannedQuantitiesAreReceivedIntoStock() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        String today = LocalDate.now().toString();
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), ReceiveMaterialListActivity.class)
                .putExtra("start_date", today).putExtra("end_date", today)
                .putExtra("select_status", new ArrayList<>(Collections.singletonList("Waiting for receipt")));
        ActivityController<ReceiveMaterialListActivity> list = Robolectric.buildActivity(ReceiveMaterialListActivity.class, listIntent).setup();
        list.windowFocusChanged(true);
        TextView count = list.get().findViewById(R.id.record_count_tv);
        // SR20260001 is this cashier's; SR20260002 is nobody's yet, RM20260001 a return.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        RecyclerView orders = list.get().findViewById(R.id.order_rv);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 4000);
        orders.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals(ReceiveMaterialActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ReceiveMaterialActivity> controller = Robolectric.buildActivity(ReceiveMaterialActivity.class, open).setup();
        controller.windowFocusChanged(true);
        ReceiveMaterialActivity screen = controller.get();
        TextView requested = screen.findViewById(R.id.request_num_total_tv);
        PurchaseOrderTest.waitFor(() -> requested.getText().toString().equals("17"));
        TextView barcode = screen.findViewById(R.id.barcode_et);
        for (int i = 0; i < 3; i++) {
            barcode.setText("6900000000011");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the scan settles
        }
        assertEquals("3", ((TextView) screen.findViewById(R.id.real_num_total_tv)).getText().toString());

        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOrderTest.dialog(screen).binding.fun1Btn.performClick(); // commit and flow out
        JsonObject request = StandIns.server().store().find("stockFlowRequests", "id", "7001");
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Done", request.get("statusName").getAsString());
        assertEquals(stock + 3, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
    }
}
