package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositHistoryListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/** Deposits: the member's deposited products put in and taken out, newest first; a slip prints again. */
@RunWith(RobolectricTestRunner.class)
public class DepositHistoryTest {

    @Test
    public void listsDepositsNewestFirstAndPrintsOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        // The server's rows for these two tables are copied into the local database first, so the
        // screen can match the deposits to known products and cashiers.
        for (String table : new String[]{"product", "cashier"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        // Printer output so far is kept, so later checks look only at what this test's click adds.
        String printedBefore = StandIns.printer().received();

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        Intent intent = new Intent(app, CustomerDepositHistoryListActivity.class);
        intent.putExtra("sdkCustomer", alice);
        CustomerDepositHistoryListActivity screen = Robolectric.buildActivity(CustomerDepositHistoryListActivity.class, intent).setup().get();
        // The screen is told it has window focus, as a device would report once it shows.
        screen.onWindowFocusChanged(true);

        RecyclerView list = screen.findViewById(R.id.deposit_list_rv);
        // Rows arrive asynchronously, so the test polls until at least two exist before reading
        // them.
        waitFor(() -> list.getChildCount() >= 2);
        // The list is measured unconstrained and then laid out in a 480 by 1600 box, so its child
        // rows have real positions and sizes.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View first = list.getChildAt(0);
        // The newest entry is a take-out of one bottle, so the first row carries the take tag and
        // "x 1". The older deposit of three follows it.
        assertEquals(screen.getString(R.string.customer_detail_deposit_take), ((TextView) first.findViewById(R.id.tag_tv)).getText().toString());
        assertEquals("Mineral water 550ml", ((TextView) first.findViewById(R.id.product_name_tv)).getText().toString());
        assertEquals("x 1", ((TextView) first.findViewById(R.id.qty_tv)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("x 3", ((TextView) second.findViewById(R.id.qty_tv)).getText().toString());

        // Printing from the second row must produce a slip for the three bottles, not the one
        // taken out.
        second.findViewById(R.id.print_btn).performClick();
        // A one-element array lets the lambda below store the latest printed text for the
        // assertions after it.
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Mineral water 550ml x 3");
        });
        assertTrue(printed[0], printed[0].contains("Mineral water 550ml x 3"));
        // The slip also names the shelf the deposit sits on.
        assertTrue(printed[0], printed[0].contains("Wine shelf"));
    }
}
