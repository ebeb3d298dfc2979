/*
 * Covers the hand-edit batch list for product 1001. The list opens with both batches uncounted and
 * a stock total, and a row tap starts the shared count pop-up for a result. The test fakes that
 * result and feeds it back with receiveResult. It then checks the kept record, the list's counted
 * total, and the hasModified flag the list returns on OK.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductDao;
import app.repo.ProductRecordDao;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchEditSelectorActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A product's batches counted by hand: the list shows each batch not counted yet; a batch's
 * count typed in its pop-up is kept for the plan and added to the list's total, and the list hands
 * back that it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchEditTest {

    @Before
    public void signedInWithPlan() throws Exception {
        // Water 1001: batches B20240301 (stock 70) and B20240415 (50).
        Shop.signIn(true, "product", "productBatch");
        // Uses a plan uid different from the one in BatchCountTest.
        Shop.drinksPlan(880006L);
    }

    @Test
    public void batchCountTypedIsKeptAndTotalled() {
        // As counting opens it with the batch switch on (ActivityNavigator.toBatchCheck).
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopBatchEditSelectorActivity.class)
                .putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1001L)).putExtra("from", 0);
        PopBatchEditSelectorActivity batches = Robolectric.buildActivity(PopBatchEditSelectorActivity.class, intent).setup().get();
        RecyclerView rv = batches.findViewById(R.id.batch_rv);
        // Manual measure and layout so that the list's view holders exist under Robolectric.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(batches.getString(R.string.has_not_check),
                ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.taking_stock_tv)).getText().toString());
        // The stock total is the sum of both batches' stock, 70 + 50 = 120.
        assertEquals("120", ((TextView) batches.findViewById(R.id.current_stock_tv)).getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(batches).getNextStartedActivityForResult();
        assertEquals(103, opened.requestCode);
        // This list starts the same count pop-up, with the same request code 103, as the batch
        // selector does.
        assertTrue(opened.intent.getComponent().getClassName().endsWith("PopBatchCheckActivity"));
        Product counted = (Product) opened.intent.getSerializableExtra("product");
        // The pop-up is not run. The product it was sent gets the count 65 and is returned as its
        // result.
        counted.setQty(new BigDecimal(65));
        shadowOf(batches).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("product", counted));

        assertEquals(0, ProductRecordDao.getInstance().queryItems("productUid=? AND productBatchNo=?", new String[]{"1001", "B20240301"})
                .get(0).getTakingStock().compareTo(new BigDecimal(65)));
        // The counted total is 65 because only one batch has a count so far, and the other adds
        // nothing yet.
        assertEquals("65", ((TextView) batches.findViewById(R.id.taking_qty_tv)).getText().toString());
        batches.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(batches).getResultCode());
        assertTrue(shadowOf(batches).getResultIntent().getBooleanExtra("hasModified", false));
    }
}
