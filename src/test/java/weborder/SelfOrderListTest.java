/*
 * Enables self-order and inserts one row into the local selfServiceOrder table for table A2. The
 * test then opens the held-tables screen, gives it window focus, and taps its self-order button.
 * It builds the self-order screen from the started intent and checks that the second text line of
 * the first row shows A2.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.repo.DatabaseHelper;
import app.repo.SelfServiceOrderTable;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableGetActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The held tables' self-order button lists the self-service orders the till holds, as its count says. */
@RunWith(RobolectricTestRunner.class)
public class SelfOrderListTest {

    @Test
    public void selfOrderButtonListsTheOrders() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AppConfig.selfOrderEnabled = true;
        SelfServiceOrderTable.getInstance().query(null, null);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO selfServiceOrder (uid, orderNo, restaurantTableName) VALUES (?,?,?)",
                new Object[]{1L, "S0001", "A2"});
        HangTableGetActivity tables = Robolectric.buildActivity(HangTableGetActivity.class).setup().get();
        tables.onWindowFocusChanged(true);

        tables.findViewById(R.id.self_order_tv).performClick();
        SelfOrderActivity screen = Robolectric.buildActivity(SelfOrderActivity.class,
                shadowOf(tables).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // Builds row 0 straight from the adapter with no convert view, so the list needs no
        // layout. The text2 id is the row's second text line.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("A2", row.getText().toString());
    }
}
