package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.TicketItemTable;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkTicketItem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A refund's batches (PopProductBatchActivity, request 283): a kept sale's line of two taken from two batches
 * opens the batch picker; a batch is returned at most as many as it gave, and the line's refund quantity
 * becomes what was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundBatchTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksTheBatchesReturned() throws Exception {
        hang.TicketRefundTest.saleKept();
        // DataSync.write copies the server's rows into the local table, so the picker can list
        // batches and supplier names from it.
        DataSync.write(DatabaseHelper.getDatabase(), "productBatch", StandIns.server().store().table("productBatch"), true);
        DataSync.write(DatabaseHelper.getDatabase(), "supplier", StandIns.server().store().table("supplier"), true);
        List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"9201"});
        List<ProductBatchCost> costs = new ArrayList<>();
        // Two batch costs on the kept ticket's first line make it a line taken from two batches.
        for (long batchUid : new long[]{5001L, 5002L}) {
            ProductBatchCost cost = new ProductBatchCost();
            cost.setBatchUid(batchUid);
            cost.setCost(BigDecimal.ONE);
            costs.add(cost);
        }
        items.get(0).setBatchCosts(costs);
        // Written back under ticket 9201 so the refund screen reads the batches.
        TicketItemTable.getInstance().replaceItems(items, 9201L);

        RefundProductActivity refund = hang.RefundProductTest.openRefund();
        idle();
        ListView lines = refund.findViewById(R.id.product_ls);
        // Because the line has batches, its add button is expected to open the picker for result.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.add_iv).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(refund).getNextStartedActivityForResult();
        assertEquals(283, opened.requestCode);

        PopProductBatchActivity picker = Robolectric.buildActivity(PopProductBatchActivity.class, opened.intent).setup().get();
        RecyclerView batches = picker.findViewById(R.id.batch_rv);
        // Measured and laid out at 480 by 800 by hand, as no window pass creates the rows here.
        batches.measure(0, 0);
        batches.layout(0, 0, 480, 800);
        idle();
        TextView supplier = batches.getChildAt(0).findViewById(R.id.supplier_tv);
        // The name is matched at the end of the text, and the text itself is the failure message.
        assertTrue(supplier.getText().toString(), supplier.getText().toString().endsWith("Fresh Farm Foods"));
        // Each batch gave one of the line's two, so the second tap on the same batch is not taken
        // and the picked quantity stays at 1.
        batches.getChildAt(0).findViewById(R.id.add_iv).performClick();
        batches.getChildAt(0).findViewById(R.id.add_iv).performClick();
        assertEquals("1", ((TextView) picker.findViewById(R.id.qty_tv)).getText().toString());
        picker.findViewById(R.id.ok_btn).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The product comes back as a Serializable extra holding both batches, 1 on the first and
        // 0 on the second.
        Product back = (Product) result.getSerializableExtra("product");
        assertEquals(0, back.getProductBatches().get(0).getQty().compareTo(BigDecimal.ONE));
        assertEquals(0, back.getProductBatches().get(1).getQty().signum());

        // Delivered under the opened intent so the refund screen matches it to request 283 and
        // sets the line to 1.
        shadowOf(refund).receiveResult(opened.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals("Qty: 1", ((TextView) refund.findViewById(R.id.car_info_ll).findViewById(R.id.qty_tv)).getText().toString());
    }
    /** A sale line's batches: a batch picked, the list searched, the same batch picked again counts once. */
    @Test
    public void saleLineTakesThePickedBatches() throws Exception {
        hang.TicketRefundTest.saleKept();
        DataSync.write(DatabaseHelper.getDatabase(), "productBatch", StandIns.server().store().table("productBatch"), true);
        Product line = new Product(app.repo.ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE);
        // The selling manager is session-wide, so its products are cleared before this line is
        // added as the only one.
        UserSession.sellingManager.state.products.clear();
        UserSession.sellingManager.state.products.add(line);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopProductBatchActivity.class).putExtra("product", line);
        PopProductBatchActivity picker = Robolectric.buildActivity(PopProductBatchActivity.class, intent).setup().get();
        RecyclerView batches = picker.findViewById(R.id.batch_rv);
        // Each pass taps add on the first row, then types a keyword and clears it, so the same
        // batch is picked twice across a search.
        for (int tap = 0; tap < 2; tap++) {
            batches.measure(0, 0);
            batches.layout(0, 0, 480, 800);
            // Layout is redone on each pass so the rows shown after the last search have child
            // views.
            batches.getChildAt(0).findViewById(R.id.add_iv).performClick();
            ((TextView) picker.findViewById(R.id.keyword_et)).setText("B2024");
            picker.findViewById(R.id.clear_iv).performClick();
            idle();
        }
        assertEquals("2", ((TextView) picker.findViewById(R.id.qty_tv)).getText().toString());
        picker.findViewById(R.id.ok_btn).performClick();
        // There is one batch entry despite the search in between, and the line's quantity follows
        // the 2 picked.
        assertEquals(1, line.getProductBatches().size());
        assertEquals(0, line.getQty().compareTo(new BigDecimal(2)));
    }
}
