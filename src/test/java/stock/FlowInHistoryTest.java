package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.product.FlowInHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInHistoryDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stock-in history: the flows of this month come from the stand-in service, newest
 * first; a flow's detail shows its lines and total and prints on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowInHistoryTest {
    /**
     * This is the single authority the signed-in cashier holds.
     */
    private static final long BUY_PRICES = 1376879633495704861L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        cashier.setSdkCashierAuths(Arrays.asList(BUY_PRICES));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
    }

    /** A stock-in of the given lines as the app sends one and the service keeps it (status 1: done). */
    private static void storedStockIn(String uid, String time, String... lines) throws Exception {
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", uid);
        // stockFlowType 1 and status 1 mark a done stock-in.
        flow.addProperty("stockFlowType", 1);
        flow.addProperty("status", 1);
        flow.addProperty("createdDatetime", time);
        JsonArray items = new JsonArray();
        // lines come in groups of four: product uid, name, updateStock quantity and buy price; a
        // group cut short throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lines.length; i += 4) {
            JsonObject item = new JsonObject();
            item.addProperty("productUid", Long.parseLong(lines[i]));
            item.addProperty("productName", lines[i + 1]);
            // Quantities and prices go in as strings, such as 1.5 and 1.40.
            item.addProperty("updateStock", lines[i + 2]);
            item.addProperty("buyPrice", lines[i + 3]);
            items.add(item);
        }
        flow.add("stockFlowsInItems", items);
        StandIns.server().store().table("stockFlows").add(flow);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sets a deadline 20 seconds ahead, measured with nanoTime so wall-clock changes don't
        // affect it.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            // Runs queued main-thread work, such as results posted back from background loading,
            // then sleeps 20 ms so other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String rowText(RecyclerView list, int position) {
        // Exact 480 by 1600 specs and a layout make the rows exist as children; getChildAt counts
        // only laid-out rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.order_no_tv)).getText() + " | " + ((TextView) row.findViewById(R.id.info_tv)).getText();
    }

    @Test
    public void thisMonthsFlowsAreListedNewestFirstAndOneOpensAndPrints() throws Exception {
        // Uses today's date, so the two flows below fall in this month whatever the day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        storedStockIn("880001", today + " 00:00:01", "1001", "Mineral water 550ml", "2", "0.80");
        storedStockIn("880002", today + " 00:00:02", "1002", "Green tea 500ml", "3", "1.60", "1003", "Cola 330ml can", "1.5", "1.40");
        // This flow is from 2001, outside this month, and must not be listed.
        storedStockIn("880000", "2001-01-01 10:00:00", "1001", "Mineral water 550ml", "9", "0.80");

        FlowInHistoryActivity history = Robolectric.buildActivity(FlowInHistoryActivity.class).setup().get();
        history.onWindowFocusChanged(true);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The list shows once loading is done.
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // The two flows of this month and the footer ("No more": fewer than a page came).
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: 880002 has two lines of 3 and 1.5, so its quantity is 4.5.
        assertEquals("880002 | " + today + " 00:00:02  2 items, quantity 4.5", rowText(list, 0));
        assertEquals("880001 | " + today + " 00:00:01  1 items, quantity 2", rowText(list, 1));

        list.getChildAt(0).performClick();
        Intent toDetail = shadowOf(history).getNextStartedActivity();
        assertEquals(FlowInHistoryDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        FlowInHistoryDetailActivity detail = Robolectric.buildActivity(FlowInHistoryDetailActivity.class, toDetail).setup().get();
        String total = ((TextView) detail.findViewById(R.id.ok_total_tv)).getText().toString();
        // The total is 3 × 1.60 + 1.5 × 1.40 = 4.80 + 2.10 = 6.90.
        assertTrue(total, total.startsWith("Stock-in total: ") && total.endsWith("6.90"));

        // Records the output so far; only what follows is searched.
        String printedBefore = StandIns.printer().received();
        detail.findViewById(R.id.ok_print_btn).performClick();
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Cola 330ml can");
        });
        // Both lines print: the wait was on Cola, and Green tea is checked here.
        assertTrue(printed[0], printed[0].contains("Green tea 500ml"));
    }

    /** Picks a date range on the history's range screen (request 313). */
    private static void pickRange(FlowInHistoryActivity history, String start, String end) {
        // Opens the range screen for a result.
        history.findViewById(R.id.date_ll).performClick();
        Intent range = shadowOf(history).getNextStartedActivityForResult().intent;
        shadowOf(history).receiveResult(range, android.app.Activity.RESULT_OK,
                new Intent().putExtra("startDate", start).putExtra("endDate", end));
    }

    /** A range without flows, picked after flows were listed: the rows go and the no-flows notice shows. */
    @Test
    public void aRangeWithoutFlowsShowsTheEmptyNotice() throws Exception {
        storedStockIn("880003", "2002-03-05 10:00:00", "1001", "Mineral water 550ml", "2", "0.80");
        FlowInHistoryActivity history = Robolectric.buildActivity(FlowInHistoryActivity.class).setup().get();
        history.onWindowFocusChanged(true);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Picks a range around the 2002 flow, so the list shows rows first.
        pickRange(history, "2002-03-01", "2002-03-31");
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // January 2000 holds no flow.
        pickRange(history, "2000-01-01", "2000-01-31");
        View empty = history.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The list is hidden, not only emptied, when the empty notice shows.
        assertEquals(View.GONE, list.getVisibility());
    }
}
