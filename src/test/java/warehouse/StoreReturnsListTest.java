/*
 * Drives the store returns list under Robolectric. The demo store is signed in, the server's stock
 * flows are pulled into SyncDao, and the list screen is opened over a date window. The test then
 * checks the record count before and after typing into the search box, and reads the flow number
 * and status off the first row. Last, it taps that row's receive button and checks which screen is
 * started and which flow it carries. Sign-in comes first, and the list is built only once SyncDao
 * holds the fetched flow.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.navigation.StockFlowSyncManager;
import app.repo.SyncDao;
import cn.valririo.www.android_phone_pos.store_returns.StoreReturnsListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkSync;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Store returns: a store's return flow fetched from the server is listed for its day with
 * its flow number, and opens for receiving.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreReturnsListTest {

    @Test
    public void aFetchedReturnFlowIsListedAndOpens() throws Exception {
        // signInDemoStore must run first: it starts StandIns and puts the demo shop (store 1) into
        // UserSession before any server call is made.
        WarehouseMainTest.signInDemoStore();
        // The seeded flow TR20200302001 from the brother store waits for this store.
        StockFlowSyncManager.Companion.getInstance().queryHistoryStockFlow();
        // waitFor polls until SyncDao counts exactly one flow, so the list screen is created only
        // after the fetched flow is stored.
        PurchaseOrderTest.waitFor(() -> SyncDao.getInstance().count(null, null) == 1);

        // The start and end date extras set the window the list covers, and the flow's day must
        // fall inside it for the flow to be listed.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StoreReturnsListActivity.class)
                .putExtra("start_date", "2020-03-01").putExtra("end_date", "2020-03-03");
        ActivityController<StoreReturnsListActivity> controller = Robolectric.buildActivity(StoreReturnsListActivity.class, intent).setup();
        // setup() does not deliver window focus, so it is given here before the screen is read.
        controller.windowFocusChanged(true);
        StoreReturnsListActivity screen = controller.get();
        // The count label's text is matched exactly, including the plain "records" for a single
        // row.
        assertEquals("1 records", ((TextView) screen.findViewById(R.id.record_count_tv)).getText().toString());
        // A search by part of its flow number keeps it listed.
        ((TextView) screen.findViewById(R.id.order_number_et)).setText("0302");
        // The count is read again after the search text is set, and the test expects the partial
        // flow number to keep the one flow listed.
        assertEquals("1 records", ((TextView) screen.findViewById(R.id.record_count_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.order_rv);
        // The RecyclerView is laid out first so that getChildAt(0) returns a bound row rather than
        // nothing.
        SowPickingListTest.layout(list);
        assertEquals("TR20200302001", ((TextView) list.getChildAt(0).findViewById(R.id.order_number_tv)).getText().toString());
        assertEquals("Waiting for receipt", ((TextView) list.getChildAt(0).findViewById(R.id.status_name_tv)).getText().toString());

        // The receive button starts the next screen for a result, and
        // getNextStartedActivityForResult takes that start off the shadow's queue.
        list.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.store_returns.StoreReturnsActivity", open.getComponent().getClassName());
        // The flow travels as a Serializable SdkSync under "returnsOrder". Its uid 88001 is the
        // same uid the receive test looks up on the server.
        assertEquals(88001L, ((SdkSync) open.getSerializableExtra("returnsOrder")).getUid());
    }
}
