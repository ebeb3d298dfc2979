/*
 * Tests the data-collecting area and detail screens against schemes, tasks and results kept in the
 * server store. Because the store outlives each test, every test first rewrites the task rows it
 * relies on through task(). openArea loads scheme 901's shelves through CollectDataManager and
 * waits for the callback before building the area activity. openShelf then clicks the second row
 * and builds the detail screen from the intent the area started. row() and text() wait for and
 * read RecyclerView children.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectAreaActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectAreaDetailActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectDataManager;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StocktakingShelvesSetting;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Data collecting: a scheme's shelves are listed (waiting ones before those ended, running elsewhere or
 * disabled); a waiting shelf is started at the server and its task collected; a finished shelf shows what was
 * collected on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectAreaTest {

    /** The seeded task as the test needs it (the store outlives one test). */
    private static JsonObject task(String uid, int status, Long cashierUid) throws Exception {
        // find hands back the stored object itself, so these edits change the store in place.
        // Later server-side changes also show through it, which lets tests read status and
        // submitCashierUid back after the screen acts.
        JsonObject task = StandIns.server().store().find("stocktakingSchemeTasks", "uid", uid);
        task.addProperty("status", status);
        // The cashier uid is always removed first, so a null argument leaves the task with no
        // cashier instead of one left by an earlier test.
        task.remove("submitCashierUid");
        if (cashierUid != null) task.addProperty("submitCashierUid", cashierUid);
        return task;
    }

    /** Loads the scheme's shelves as the scheme list does, then opens the area screen as it does. */
    private static CheckDataCollectAreaActivity openArea(long schemeUid) throws Exception {
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        UserSession.loginAccount = shop;
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        // Only onSuccess sets it, so an error leaves the wait unsatisfied.
        boolean[] loaded = {false};
        CollectDataManager.getInstance().loadShelvesSettings(false, schemeUid, new CollectDataManager.CollectDataCallback() {
            @Override
            public void onSuccess(ArrayList<StocktakingShelvesSetting> settings) {
                loaded[0] = true;
            }

            @Override
            public void onError(String message) {
            }
        });
        StocktakeHomeTest.waitFor(() -> loaded[0]);
        // The scheme uid travels as a long in the "args" extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CheckDataCollectAreaActivity.class).putExtra("args", schemeUid);
        return Robolectric.buildActivity(CheckDataCollectAreaActivity.class, intent).setup().get();
    }

    /** The area list's second shelf (Shelf B, task 9102) opened from the list, in focus. */
    private static CheckDataCollectAreaDetailActivity openShelf() throws Exception {
        CheckDataCollectAreaActivity area = openArea(901);
        row(area.findViewById(R.id.recyclerview), 1).performClick();
        // Robolectric records the started activity without launching it, so the recorded intent is
        // used to build the detail screen.
        CheckDataCollectAreaDetailActivity detail = Robolectric.buildActivity(CheckDataCollectAreaDetailActivity.class,
                shadowOf(area).getNextStartedActivity()).setup().get();
        detail.onWindowFocusChanged(true);
        return detail;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // RecyclerView creates children only as it lays out, so the wait polls the child count
        // past the position. getChildAt indexes laid-out children, which match adapter positions
        // only while the list is unscrolled.
        StocktakeHomeTest.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void waitingShelfIsStartedAndCollected() throws Exception {
        Shop.signIn(false, "product");
        // Task 9101 reset to status 0 with no cashier makes Shelf A waiting. Task 9103 set to
        // status 1 under cashier 201, not the 7001 asserted below, makes a shelf running
        // elsewhere.
        JsonObject waiting = task("9101", 0, null);
        task("9103", 1, 201L);
        CheckDataCollectAreaActivity area = openArea(901);
        RecyclerView list = area.findViewById(R.id.recyclerview);

        assertEquals("Shelf A drinks", text(row(list, 0), R.id.name_tv));
        assertEquals("Not started", text(row(list, 0), R.id.status_tv));
        assertEquals("Submitted", text(row(list, 1), R.id.status_tv));
        assertEquals("Running", text(row(list, 2), R.id.status_tv));
        // Row 2's check icon is hidden, so a shelf another cashier runs cannot be picked.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.check_iv).getVisibility());
        assertEquals("Disabled", text(row(list, 3), R.id.status_tv));

        row(list, 0).performClick();
        area.findViewById(R.id.confirm_tv).performClick();
        // Confirm starts the task at the server. Once the collecting screen is requested, the
        // store already shows status 1 and cashier 7001 on the same object returned by task().
        StocktakeHomeTest.waitFor(() -> shadowOf(area).peekNextStartedActivityForResult() != null);
        assertEquals(1, waiting.get("status").getAsInt());
        assertEquals(7001L, waiting.get("submitCashierUid").getAsLong());
        ShadowActivity.IntentForResult collect = shadowOf(area).getNextStartedActivityForResult();
        assertEquals(350, collect.requestCode);
        assertTrue(collect.intent.getComponent().getClassName().endsWith("collect.CheckDataCollectingModeActivity"));
        // The manager's task data now points at task 9101, which the collecting screen works from.
        assertEquals(9101L, CollectDataManager.getInstance().getTaskData().getSchemeTask().getUid());

        // Back from collecting the shelves reload: the shelf running here comes first and can be picked again.
        shadowOf(area).receiveResult(collect.intent, Activity.RESULT_CANCELED, null);
        // The reload is asynchronous and Shelf A moves to the top, so the wait checks both the
        // status and the name of row 0.
        StocktakeHomeTest.waitFor(() -> list.getChildCount() > 0 && "Running".equals(text(list.getChildAt(0), R.id.status_tv))
                && "Shelf A drinks".equals(text(list.getChildAt(0), R.id.name_tv)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.check_iv).getVisibility());
    }

    @Test
    public void shelfStartedMeanwhileByAnotherCashierIsRefused() throws Exception {
        Shop.signIn(false, "product");
        task("9101", 0, null);
        CheckDataCollectAreaActivity area = openArea(901);
        RecyclerView list = area.findViewById(R.id.recyclerview);
        row(list, 0).performClick();
        // The task is taken after the row was picked but before confirm. The list on screen is
        // then stale, and the server's state decides the outcome.
        JsonObject taken = task("9101", 1, 202L);
        area.findViewById(R.id.confirm_tv).performClick();
        StocktakeHomeTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("The task has been started by another cashier", ShadowToast.getTextOfLatestToast());
        // The other cashier's uid 202 stays on the task, so the refused start changed nothing at
        // the server.
        assertEquals(202L, taken.get("submitCashierUid").getAsLong());
        assertEquals(null, shadowOf(area).getNextStartedActivityForResult());
    }

    @Test
    public void finishedShelfShowsWhatWasCollected() throws Exception {
        Shop.signIn(false, "product", "category");
        // Task 9102 at status 2 under cashier 202 is the finished shelf whose results the detail
        // screen lists.
        task("9102", 2, 202L);
        CheckDataCollectAreaDetailActivity detail = openShelf();
        RecyclerView products = detail.findViewById(R.id.recyclerView);
        // At least two rendered rows are needed before the first two results are read in order.
        StocktakeHomeTest.waitFor(() -> products.getChildCount() >= 2);

        assertEquals("Shelf B snacks", ((TextView) detail.findViewById(R.id.area_name_tv)).getText().toString());
        assertEquals("Orange juice 1L", text(products.getChildAt(0), R.id.name_tv));
        assertEquals("20", text(products.getChildAt(0), R.id.quantity_tv));
        assertEquals("Juice", text(products.getChildAt(0), R.id.category_tv));
        assertEquals("Potato chips 70g", text(products.getChildAt(1), R.id.name_tv));
    }

    /** A row reused for a product this device does not hold shows none of the product it showed before. */
    @Test
    public void rowOfAnUnknownProductKeepsNoOtherProduct() throws Exception {
        Shop.signIn(false, "product", "category");
        task("9102", 2, 202L);
        // The results are cut to the first two, padded with copies of the second up to 18, and
        // then given one entry for product uid 999 with quantity 7. That makes 19 results, and the
        // extra adapter item is the list's end row, hence the count of 20.
        JsonArray results = StandIns.server().store().table("stocktakingSchemeResults");
        while (results.size() > 2) results.remove(2);
        while (results.size() < 18) results.add(results.get(1).deepCopy());
        JsonObject unknown = results.get(0).deepCopy().getAsJsonObject();
        unknown.addProperty("productUid", 999);
        unknown.addProperty("quantity", 7);
        results.add(unknown);
        CheckDataCollectAreaDetailActivity detail = openShelf();
        RecyclerView products = detail.findViewById(R.id.recyclerView);
        StocktakeHomeTest.waitFor(() -> products.getAdapter().getItemCount() == 20);

        // Position 18, the unknown product, starts off screen. The list scrolls 40 px at a time,
        // at most 100 times, until the layout manager has a view for it, so that view is likely
        // reused from an earlier row.
        for (int i = 0; i < 100 && products.getLayoutManager().findViewByPosition(18) == null; i++) {
            products.scrollBy(0, 40);
        }
        View last = products.getLayoutManager().findViewByPosition(18);
        assertEquals("7", text(last, R.id.quantity_tv));
        assertEquals("", text(last, R.id.name_tv));
        assertEquals("", text(last, R.id.barcode_tv));
        // With no local product, the name and barcode are empty and the category shows "--" while
        // the quantity still shows 7.
        assertEquals("--", text(last, R.id.category_tv));
    }

    @Test
    public void fullLastPageEndsTheList() throws Exception {
        Shop.signIn(false, "product", "category");
        task("9102", 2, 202L);
        JsonArray results = StandIns.server().store().table("stocktakingSchemeResults");
        while (results.size() < 20) results.add(results.get(0).deepCopy()); // exactly one page (20) for task 9102
        CheckDataCollectAreaDetailActivity detail = openShelf();
        RecyclerView products = detail.findViewById(R.id.recyclerView);
        // The 20 results plus the end row give 21 items, with the end row at position 20.
        StocktakeHomeTest.waitFor(() -> products.getAdapter().getItemCount() == 21);

        // scrollToPosition lays out later, so the wait checks both that position 20 exists and
        // that it reads "No more"; the end row is a bare TextView.
        products.scrollToPosition(20);
        StocktakeHomeTest.waitFor(() -> products.getLayoutManager().findViewByPosition(20) != null
                && "No more".equals(((TextView) products.getLayoutManager().findViewByPosition(20)).getText().toString()));
    }
}
