/*
 * Opens WaybillListActivity with a window of the last two days and status 40, as cashier 201 with
 * no auths. It waits until the count shows one record, lays out the list and taps the first row.
 * It then searches the fragment manager for the PopWaybillDone that the tap shows and checks the
 * numbers on that dialog.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.waybill.PopWaybillDone;
import cn.valririo.www.android_phone_pos.waybill.WaybillListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.time.LocalDate;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The waybill page's "in delivery" entry (status 40, as WaybillFragment starts it): the cashier's
 * waybill in delivery is listed and opens its dispatch done pop-up with its numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillListTest {

    @Test
    public void aWaybillInDeliveryOpensItsDispatchDone() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        // The cashier has uid 201 and an empty auth list, the same session set up by the work
        // table tests.
        UserSession.cashierData = new CashierData(cashier);
        // The window runs from two days ago to today, and status 40 picks the "in delivery" entry.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WaybillListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(2).toString()).putExtra("end_date", LocalDate.now().toString())
                .putExtra("select_status", 40);
        WaybillListActivity screen = Robolectric.buildActivity(WaybillListActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // The list loads asynchronously, so the test waits for the label to read exactly "1
        // records".
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        RecyclerView rows = screen.findViewById(R.id.order_rv);
        // Laying out the list first makes getChildAt(0) return the bound row.
        SowPickingListTest.layout(rows);
        rows.getChildAt(0).findViewById(R.id.root_ll).performClick();
        // Idling the main looper lets the dialog fragment shown by the tap be committed before the
        // fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        PopWaybillDone pop = null;
        // If several PopWaybillDone fragments were present the last one would win; if none was
        // shown, pop stays null and the lines below throw.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopWaybillDone) pop = (PopWaybillDone) f;
        }
        assertEquals("PS20240001", ((TextView) pop.getDialog().findViewById(R.id.dispatch_order_no)).getText().toString());
        assertEquals("YW20240001", ((TextView) pop.getDialog().findViewById(R.id.business_no)).getText().toString());
    }
}
