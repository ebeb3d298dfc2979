/*
 * Tests picking, counting and committing a template stocktake against the StandIns server. Setup
 * starts StandIns, copies the category, product and template tables from its server store into the
 * local database, and puts a cashier with the commit authority in the session. One test adds an
 * unfinished stock flow to the server and expects a warning instead of a pick. The other picks a
 * template, counts one product and commits the rest as zero. It then reads both the server's
 * stored stocktake and the device's product stock. row lays out a RecyclerView by hand and finds
 * the child whose name reads as given.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CursorUtils;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Template plans: a template is picked (one holding no product is refused), its
 * products are listed and counted, and the commit with the rest counted as zero is stored by the
 * server with each difference.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePlanTest {

    @Before
    public void signedIn() throws Exception {
        // StandIns has to be started before DatabaseHelper.getDatabase() is used to copy the
        // tables.
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "product", "stocktakingtemplate", "stocktakingtemplateselectionruleitem"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        // The authority to commit a stocktake.
        cashier.setSdkCashierAuths(java.util.Arrays.asList(1604401588414652841L));
        // UserSession.cashierData is static, so the screens built later see this cashier.
        UserSession.cashierData = new CashierData(cashier);
    }

    private static View row(RecyclerView list, String name) {
        // The list is measured and laid out at an exact 480 by 1600, because its children exist
        // only after layout. Only attached children are searched, so a row placed below 1600
        // pixels is not found and the AssertionError is thrown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameTv = list.getChildAt(i).findViewById(R.id.name_tv);
            // contentEquals compares the name with the CharSequence the TextView holds, whatever
            // its type, and a child without a name_tv is skipped.
            if (nameTv != null && name.contentEquals(nameTv.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aTemplateAllowingNoUnfinishedFlowWarnsOfOneWaiting() throws Exception {
        // An unfinished stock flow is built, with status 0 and created now, and added to the
        // server's stockFlows table before the pick.
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", 9901L);
        flow.addProperty("stockFlowType", 12);
        flow.addProperty("status", 0);
        flow.addProperty("createdDatetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        flow.add("stockFlowsInItems", new JsonArray());
        JsonArray flows = StandIns.server().store().table("stockFlows");
        flows.add(flow);
        // The flow is removed in finally, so it does not stay in the store even when an assertion
        // fails.
        try {
            TemplateSelectActivity select = Robolectric.buildActivity(TemplateSelectActivity.class).setup().get();
            select.onWindowFocusChanged(true);
            row(select.findViewById(R.id.recycler_view), "Snacks and juice").performClick();
            // Waits until a SimpleWarningDialogFragment is attached, and then requires that the
            // select screen has not finished.
            StocktakeHomeTest.waitFor(() -> select.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment));
            assertTrue(!select.isFinishing());
        } finally {
            flows.remove(flow);
        }
    }

    @Test
    public void templateIsPickedCountedAndCommittedWithTheRestAsZero() throws Exception {
        TemplateSelectActivity select = Robolectric.buildActivity(TemplateSelectActivity.class).setup().get();
        select.onWindowFocusChanged(true);
        RecyclerView templates = select.findViewById(R.id.recycler_view);
        // The empty template is tapped first; it gives a toast, and the screen stays open for the
        // second tap.
        row(templates, "Empty shelf").performClick();
        assertEquals("This template holds no product", ShadowToast.getTextOfLatestToast());
        row(templates, "Snacks and juice").performClick();
        // The template allows no unfinished stock flow: the service is asked for one first.
        StocktakeHomeTest.waitFor(select::isFinishing);
        // The plan the pick left in StockTakingManager.currentPlan must have plan type -9996 and
        // uid 801, the uid used in the checks below.
        assertEquals(-9996, StockTakingManager.currentPlan.getPlanType());
        assertEquals(801L, (long) StockTakingManager.currentPlan.getUid());

        TemplateCheckActivity check = Robolectric.buildActivity(TemplateCheckActivity.class).setup().get();
        check.onWindowFocusChanged(true);
        // Snacks (1005, 1006, 1007) and orange juice 1004, sorted by barcode.
        ListView list = check.findViewById(R.id.lv);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Total: 4", ((TextView) check.findViewById(R.id.all_qty_tv)).getText().toString());

        // Chips counted: the quantity input (request 103) answers 7.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        ShadowActivity.IntentForResult input = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(103, input.requestCode);
        Product chips = (Product) input.intent.getSerializableExtra("product");
        assertEquals(1005L, chips.getSdkProduct().getUid());
        // The test plays the quantity screen: it sets 7 on the product it was handed and returns
        // it as RESULT_OK under the same "product" key.
        chips.setQty(new BigDecimal(7));
        shadowOf(check).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("product", chips));
        assertEquals("Counted: 1", ((TextView) check.findViewById(R.id.has_checked_tv)).getText().toString());
        assertEquals("Not counted: 3", ((TextView) check.findViewById(R.id.not_checked_tv)).getText().toString());

        // Commit, the rest counted as zero (the commit type answers 1).
        check.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult type = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(286, type.requestCode);
        // Three not counted comes from the 4 listed products minus the 1 counted.
        assertEquals(3, type.intent.getIntExtra("notCheckedCnt", 0));
        // The commit type screen is answered with code 1 and "checked" false.
        shadowOf(check).receiveResult(type.intent, 1, new Intent().putExtra("checked", false));
        // The commit is taken as done when no productCK row is left locally for plan 801.
        StocktakeHomeTest.waitFor(() -> CursorUtils.count("productCK", "planUid=?", new String[]{"801"}) == 0);

        JsonObject stored = null;
        // The loop keeps the last stocktake with uid 801; if the server stored none, stored stays
        // null and the next line throws.
        for (JsonElement e : StandIns.server().store().table("stockTakings")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == 801L) stored = e.getAsJsonObject();
        }
        JsonArray items = stored.getAsJsonArray("stockTakingItems");
        assertEquals(4, items.size());
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            long uid = item.get("productUid").getAsLong();
            // Only chips 1005 carries the 7 counted; each of the other three items must hold zero.
            BigDecimal expected = uid == 1005L ? new BigDecimal(7) : BigDecimal.ZERO;
            assertEquals(0, item.get("newStock").getAsBigDecimal().compareTo(expected));
        }
        // The device keeps the counts as the products' stock.
        assertEquals(0, ProductDao.getInstance().findProductByUid(1005L).getStock().compareTo(new BigDecimal(7)));
        assertEquals(0, ProductDao.getInstance().findProductByUid(1006L).getStock().compareTo(BigDecimal.ZERO));
    }
}
