/*
 * Checks that the stock-out log shows only flows out. Two flows are written straight into the
 * server's stockFlows table: one with stockFlowType 0 to one shop and one with type 1 to another.
 * The log is then opened from the type choice screen. Its rows are joined by their string form and
 * checked for the first shop and against the second.
 */
package stock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutLogActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import com.google.gson.JsonParser;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stock-out type choice's log: the store's flows out the service keeps, not its flows in. */
@RunWith(RobolectricTestRunner.class)
public class FlowOutLogTest {

    @Test
    public void theFlowsOutAreListed() throws Exception {
        // Signs in as the demo store before the flows are added, so the log is read for that
        // store.
        launch.Cashiers.signInOnTheTill(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
        // Gson parses this single-quoted JSON leniently; the placeholders are the uid, the flow
        // type and the receiving company, and the creation time is now.
        String flow = "{uid:'%s',stockFlowType:%d,status:0,createdDatetime:'" + DateUtil2.getCurrentDateTime()
                + "',toSdkUser:{company:'%s'},stockFlowsInItems:[]}";
        StandIns.server().store().table("stockFlows").add(JsonParser.parseString(String.format(flow, "88001", 0, "Shop West")));
        StandIns.server().store().table("stockFlows").add(JsonParser.parseString(String.format(flow, "88002", 1, "Shop North")));

        FlowOutTypeSelectActivity type = Robolectric.buildActivity(FlowOutTypeSelectActivity.class).setup().get();
        type.findViewById(R.id.flow_out_allot_log_ll).performClick();
        // Builds the log from the intent the log entry's click started.
        FlowOutLogActivity log = Robolectric.buildActivity(FlowOutLogActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.list);
        StockInTest.waitFor(() -> list.getAdapter() != null);
        // Each adapter item's toString ends with a newline, so the assertion below can match a
        // whole row up to its end.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append('\n');
        }
        // A status-0 flow out is shown as an arrow, the company, two spaces and the waiting text.
        assertTrue(rows.toString(), rows.toString().contains("-> Shop West  Waiting for confirmation\n"));
        assertFalse(rows.toString(), rows.toString().contains("Shop North"));
    }
}
