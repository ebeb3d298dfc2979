package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.UhfRfidProductBindingDao;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.android_phone_pos.store_divide.SowPickingActivity;
import cn.valririo.www.android_phone_pos.store_divide.SowPickingListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job (store divide): a sow picking opened from its list shows the order's lines; a line's quantity read from RFID
 * tags (one tag read twice counts once) and another's typed are committed and stored by the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SowPickingTest {

    @Test
    public void rfidAndTypedQuantitiesAreCommitted() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.ticketStore = new ValririoAccount();
        UserSession.ticketStore.setUserId(1);
        AppConfig.uhfRfidEnabled = true;
        for (String epc : new String[]{"e1", "e2"}) {
            SyncUhfRfidProductBinding tag = new SyncUhfRfidProductBinding();
            tag.setUserId(1);
            tag.setProductUid(1001);
            tag.setRfidCardEpc(epc);
            tag.setRfidCardStatus(1);
            tag.setPeriodDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5 * 86_400_000L)));
            UhfRfidProductBindingDao.INSTANCE.insertBinding(tag);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SowPickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<SowPickingListActivity> listController = Robolectric.buildActivity(SowPickingListActivity.class, intent).setup();
        listController.windowFocusChanged(true);
        SowPickingListActivity list = listController.get();
        TextView count = list.findViewById(R.id.record_count_tv);
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("3 records"));
        ((TextView) list.findViewById(R.id.keyword_et)).setText("ap20240001");
        RecyclerView orders = list.findViewById(R.id.order_rv);
        SowPickingListTest.layout(orders);
        orders.getChildAt(0).findViewById(R.id.go_picking).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;

        ActivityController<SowPickingActivity> controller = Robolectric.buildActivity(SowPickingActivity.class, open).setup();
        controller.windowFocusChanged(true);
        SowPickingActivity screen = controller.get();
        TextView toPick = screen.findViewById(R.id.request_num_total_tv);
        PurchaseOrderTest.waitFor(() -> toPick.getText().toString().equals("36"));
        assertEquals("2 records", ((TextView) screen.findViewById(R.id.record_count_tv)).getText().toString());

        screen.findViewById(R.id.scan_ll_rfid).performClick();
        for (String epc : new String[]{"e1", "e2", "e1"}) {
            InputEvent read = new InputEvent();
            read.setType(9);
            read.setData(epc);
            BusProvider.getInstance().post(read);
        }
        screen.findViewById(R.id.scan_ll_rfid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment result = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RFIDResultDialog");
        result.getDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView lines = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(lines);
        assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.qty_actual_et)).getText().toString());
        ((TextView) lines.getChildAt(1).findViewById(R.id.qty_actual_et)).setText("24");
        assertEquals("26", ((TextView) screen.findViewById(R.id.real_num_total_tv)).getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(2, StandIns.server().store().find("pickingOrderItems", "itemId", "60011").get("allocationQuantity").getAsInt());
        assertEquals(24, StandIns.server().store().find("pickingOrderItems", "itemId", "60012").get("allocationQuantity").getAsInt());
        JsonObject order = StandIns.server().store().find("pickingOrders", "allocatePlanOrderNo", "AP20240001");
        assertEquals("Picked", order.get("allocationPlanStatusName").getAsString());
    }
}
