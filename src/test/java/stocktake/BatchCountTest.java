/*
 * Walks the batch-count flow for product 1001 with Robolectric. The batch selector lists the
 * batches, and a row tap starts the count pop-up for a result. The test feeds the pop-up's result
 * back to the selector itself with receiveResult, because Robolectric does not pass results
 * between activities. Counts are then checked in ProductRecordDao, on the selector's rows and in
 * the result the selector returns on close. The RecyclerView is measured and laid out by hand
 * before view holders are read, and again after each result so that rows are rebound.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductDao;
import app.repo.ProductRecordDao;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchCheckSelectorActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A product counted by batch: its batches are listed; a batch tapped opens its count
 * pop-up (the batch and its stock shown), and the count typed there is kept for the plan and shown
 * on the batch's row.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchCountTest {

    @Before
    public void signedInWithPlan() throws Exception {
        // Water 1001: batches B20240301 (stock 70) and B20240415 (50).
        Shop.signIn(true, "product", "productBatch");
        // A plan is set up before any counting, and each test's counts are kept for it.
        Shop.drinksPlan(880005L);
    }

    @Test
    public void batchCountIsKeptAndShown() {
        // As counting opens a batch product's list (ActivityNavigator.toBatchScanCheck).
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopBatchCheckSelectorActivity.class)
                .putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1001L)).putExtra("from", 0);
        PopBatchCheckSelectorActivity batches = Robolectric.buildActivity(PopBatchCheckSelectorActivity.class, intent).setup().get();
        RecyclerView rv = batches.findViewById(R.id.batch_rv);
        // Robolectric runs no real layout pass, so the list is measured and laid out on a 480 by
        // 800 frame. Without this, findViewHolderForAdapterPosition has no holders to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the pop-up for a result. The shadow records the intent and request code
        // instead of launching anything.
        ShadowActivity.IntentForResult opened = shadowOf(batches).getNextStartedActivityForResult();
        assertEquals(103, opened.requestCode);

        // The pop-up is built from the exact intent the selector sent, so it gets the batch and
        // product that the row passed.
        PopBatchCheckActivity pop = Robolectric.buildActivity(PopBatchCheckActivity.class, opened.intent).setup().get();
        assertEquals("B20240301", ((TextView) pop.findViewById(R.id.batch_no_tv)).getText().toString());
        assertEquals("70", ((TextView) pop.findViewById(R.id.stock_tv)).getText().toString());
        // Keypad taps in order type 6 then 5, which gives a count of 65.
        pop.findViewById(R.id.num_6).performClick();
        pop.findViewById(R.id.num_5).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        // Runs the queued main-thread work left by OK before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());

        // The selector sees the count only once it receives the pop-up's result intent. Until then
        // its row still shows the old value.
        shadowOf(batches).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
        List<SyncStockTakingPlanProductBatchStockItem> kept = ProductRecordDao.getInstance()
                .queryItems("productUid=? AND productBatchNo=?", new String[]{"1001", "B20240301"});
        assertEquals(1, kept.size());
        assertEquals(0, kept.get(0).getTakingStock().compareTo(new BigDecimal(65)));
        // Old stock keeps the batch's stock at counting time, 70, beside the counted 65.
        assertEquals(0, kept.get(0).getOldStock().compareTo(new BigDecimal(70)));
        // A second layout pass rebinds the row after the adapter changed, so the row's view shows
        // 65.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals("65", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.qty_tv)).getText().toString());
    }

    @Test
    public void batchCountInATeamPlanIsAnsweredOnceItsChildPlanIsMade() throws Exception {
        // Turns the current plan into a team plan before counting, so saving the count goes
        // through making its child plan.
        Shop.teamPlan();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopBatchCheckSelectorActivity.class)
                .putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1001L)).putExtra("from", 0);
        PopBatchCheckSelectorActivity batches = Robolectric.buildActivity(PopBatchCheckSelectorActivity.class, intent).setup().get();
        RecyclerView rv = batches.findViewById(R.id.batch_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        PopBatchCheckActivity pop = Robolectric.buildActivity(PopBatchCheckActivity.class,
                shadowOf(batches).getNextStartedActivityForResult().intent).setup().get();
        pop.findViewById(R.id.num_6).performClick();
        pop.findViewById(R.id.num_5).performClick();
        pop.findViewById(R.id.ok_btn).performClick();

        // The pop-up finishes only after its save completes, so the test polls isFinishing instead
        // of idling the looper once.
        StocktakeHomeTest.waitFor(pop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals(0, ((Product) shadowOf(pop).getResultIntent().getSerializableExtra("product")).getQty().compareTo(new BigDecimal(65)));
        // The plan now knows its child plan, so the next count makes none.
        assertEquals(4, StockTakingManager.findChildPlan(StockTakingManager.currentPlan).getPlanType());
    }

    @Test
    public void closingAfterACountTellsTheCaller() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopBatchCheckSelectorActivity.class)
                .putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1001L)).putExtra("from", 0);
        PopBatchCheckSelectorActivity batches = Robolectric.buildActivity(PopBatchCheckSelectorActivity.class, intent).setup().get();
        RecyclerView rv = batches.findViewById(R.id.batch_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(batches).getNextStartedActivityForResult();
        // The pop-up is not run here. The product the row sent gets the quantity 65, as the pop-up
        // would return it, and goes back as the result.
        Product counted = (Product) opened.intent.getSerializableExtra("product");
        counted.setQty(new BigDecimal(65));
        shadowOf(batches).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("product", counted));

        // Closing after a counted result gives RESULT_OK with hasModified. Because getBooleanExtra
        // defaults to false, a missing extra fails the check.
        batches.findViewById(R.id.close_ib).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(batches).getResultCode());
        assertTrue(shadowOf(batches).getResultIntent().getBooleanExtra("hasModified", false));
    }

    @Test
    public void aCountedBatchOpensWithItsCount() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopBatchCheckSelectorActivity.class)
                .putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1001L)).putExtra("from", 0);
        PopBatchCheckSelectorActivity batches = Robolectric.buildActivity(PopBatchCheckSelectorActivity.class, intent).setup().get();
        RecyclerView rv = batches.findViewById(R.id.batch_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // The first tap and the faked result record 65 for the first batch.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(batches).getNextStartedActivityForResult();
        Product counted = (Product) opened.intent.getSerializableExtra("product");
        counted.setQty(new BigDecimal(65));
        shadowOf(batches).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("product", counted));
        // Relayout so that the row is bound again with its count before it is tapped a second
        // time.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);

        // A second tap on the same row starts a new pop-up. Its intent now carries the counted
        // quantity, so the entry field opens showing 65.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult again = shadowOf(batches).getNextStartedActivityForResult();
        PopBatchCheckActivity pop = Robolectric.buildActivity(PopBatchCheckActivity.class, again.intent).setup().get();
        assertEquals("65", ((TextView) pop.findViewById(R.id.qty_et)).getText().toString());
    }
}
