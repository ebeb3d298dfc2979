package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import app.repo.SyncRecordHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOrderActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.OrcAnalyzeData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import data.PendingRecordStore;
import java.time.Duration;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: the OCR table's lines open the stock-in order, which goes up as one stock-in and marks the lines sent. */
@RunWith(RobolectricTestRunner.class)
public class FlowInOrderTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
    }

    @Test
    public void theTableLinesGoInAsOneStockIn() throws Exception {
        OrcAnalyzeData line = new OrcAnalyzeData();
        line.setTimeMills(System.currentTimeMillis());
        line.setColumns("[\"Barcode\",\"Quantity\",\"Price\"]");
        line.setRows("[\"6900000000028\",\"5\",\"1.60\"]");
        SyncRecordHelper.instance.saveAnalyzeData(Collections.singletonList(line), 0);

        FlowInTableActivity table = Robolectric.buildActivity(FlowInTableActivity.class).setup().get();
        ViewGroup rows = table.findViewById(R.id.table_ll);
        name(table, rows, 0, "BARCODE");
        name(table, rows, 1, "NUM");
        name(table, rows, 2, "PRICE");
        table.findViewById(R.id.confirm_tv).performClick();
        FlowInOrderActivity order = Robolectric.buildActivity(FlowInOrderActivity.class,
                shadowOf(table).getNextStartedActivity()).setup().get();
        assertEquals(order.getString(R.string.flow_in_order_statistics, "1", "5", "8.00"),
                ((TextView) order.findViewById(R.id.statistics_tv)).getText().toString());

        order.findViewById(R.id.confirm_tv).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (!order.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        JsonArray sent = StandIns.server().store().table("warehousings");
        JsonObject sentLine = sent.get(sent.size() - 1).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("6900000000028", sentLine.get("barcode").getAsString());
        assertEquals("5", sentLine.get("stock").getAsString());
        assertFalse(PendingRecordStore.instance().hasPendingRecords());
    }

    private static void name(FlowInTableActivity table, ViewGroup rows, int column, String tag) {
        ((ViewGroup) rows.getChildAt(0)).getChildAt(column).performClick();
        Intent pick = shadowOf(table).getNextStartedActivityForResult().intent;
        shadowOf(table).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_ITEM", tag));
    }
}
