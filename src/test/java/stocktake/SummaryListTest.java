/*
 * Drives the stocktake progress screen through one counting result, then opens two of its rows and
 * checks the product lists they start. Setup signs in, builds a plan and records two counts. The
 * test starts the progress screen with that plan and answers the counting screen it starts with
 * result code 129. openList taps one row and builds the screen the tap asked for from the same
 * intent, and text reads one field of a list row.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The commit page's lists: its "more" row lists the products counted above their stock
 * (with the difference and its amount), its "not counted" row the plan's products not counted.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryListTest {
    /**
     * Built in setup and handed to the progress screen as its "plan" extra, so both methods work
     * on the same plan.
     */
    private SyncStockTakingPlan plan;

    @Before
    public void signedInWithCounts() throws Exception {
        Shop.signIn(true, "category", "categoryoption", "product");
        plan = Shop.drinksPlan(880004L);
        // The more list below shows this product with stock 120: 125 counted minus 120 in stock
        // gives the difference 5 its row carries.
        Shop.count(plan, 1001L, 125);
        Shop.count(plan, 1002L, 70);
    }

    @Test
    public void moreAndNotCountedListsFromTheCommitPage() {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProgressActivity.class).putExtra("plan", plan);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, start).setup().get();
        // Start launches the counting screen for a result; the test plays that screen by sending
        // back code 129 with no data.
        progress.findViewById(R.id.start_btn).performClick();
        ShadowActivity.IntentForResult counting = shadowOf(progress).getNextStartedActivityForResult();
        shadowOf(progress).receiveResult(counting.intent, 129, null);
        // Runs the work posted to the main looper, so the commit page's list is filled before its
        // rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 of the commit page's list opens the more list, and position 4 opens the not
        // counted list.
        ListView more = openList(progress, 2);
        assertEquals(1, more.getAdapter().getCount());
        View row = more.getAdapter().getView(0, null, more);
        assertEquals("Mineral water 550ml", text(row, R.id.name_tv));
        // Compared as numbers, so a form such as "125.00" still matches.
        assertEquals(0, new BigDecimal(text(row, R.id.checked_stock_tv)).compareTo(new BigDecimal(125)));
        assertEquals("Stock 120, difference 5", text(row, R.id.original_stock_tv));
        assertEquals("Amount 10", text(row, R.id.ext_tv));

        ListView lack = openList(progress, 4);
        assertEquals(1, lack.getAdapter().getCount());
        row = lack.getAdapter().getView(0, null, lack);
        assertEquals("Cola 330ml can", text(row, R.id.name_tv));
        // Checked against the app's string resource rather than a literal, so the check follows
        // whatever text the resource holds.
        assertEquals(progress.getString(R.string.has_not_check), text(row, R.id.checked_stock_tv));
    }

    /** Taps the commit page's row and opens the list it starts (request 131). */
    private static ListView openList(ProgressActivity progress, int position) {
        ListView rows = progress.findViewById(R.id.data_ls);
        // A fresh row view is built only to pass as the clicked view; position and id are both
        // given as the position.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ShadowActivity.IntentForResult list = shadowOf(progress).getNextStartedActivityForResult();
        assertEquals(131, list.requestCode);
        // The list screen is built from the exact intent the progress screen started, so it gets
        // every extra that screen put on it.
        CtgCheckSummaryProductActivity summary = Robolectric.buildActivity(CtgCheckSummaryProductActivity.class, list.intent).setup().get();
        return summary.findViewById(R.id.lv);
    }

    /**
     * A ClassCastException is thrown if the id is not a TextView, and a NullPointerException if
     * the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
