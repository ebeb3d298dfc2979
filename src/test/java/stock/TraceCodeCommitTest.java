package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Trace codes collected for a product and committed as a stock in to the store: the service keeps the
 * codes in that store; the same codes committed again are refused and the list stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceCodeCommitTest {
    private SdkUser store;

    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        store = new SdkUser(1);
        store.setCompany("Demo Shop");
        UserSession.loginUser = store;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list for a stock in, adds the juice with its codes collected, and commits with the remark. */
    private ActivityController<ProductTraceCodeCollectListActivity> commit(String... codes) throws Exception {
        ProductTraceCodeData data = new ProductTraceCodeData();
        data.setFlowType(0);
        data.setAssociatedStoreSelected(store);
        Activity home = Robolectric.buildActivity(ProductTraceCodeMainActivity.class).setup().get();
        ActivityNavigator.openTraceResult(home, data);
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityController<ProductTraceCodeCollectListActivity> controller = Robolectric.buildActivity(ProductTraceCodeCollectListActivity.class, opened).setup();
        ProductTraceCodeCollectListActivity list = controller.get();

        list.findViewById(R.id.add_product_btn).performClick();
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        SdkProduct juice = new SdkProduct();
        juice.setUid(1004L);
        juice.setName("Orange juice 1L");
        juice.setBarcode("6900000000042");
        shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("product", new Product(juice, BigDecimal.ONE)));
        idle();

        RecyclerView rows = list.findViewById(R.id.product_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).findViewById(R.id.collect_btn).performClick();
        Intent collect = shadowOf(list).getNextStartedActivityForResult().intent;
        assertTrue(collect.getComponent().getClassName().endsWith("productTrace.ProductTraceCodeCollectActivity"));
        Product collected = (Product) collect.getSerializableExtra("product");
        collected.setTraceCodeList(Arrays.asList(codes));
        shadowOf(list).receiveResult(collect, Activity.RESULT_OK, new Intent().putExtra("product", collected));
        idle();
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Trace codes " + codes.length + " codes",
                ((TextView) rows.getChildAt(0).findViewById(R.id.trace_tv)).getText().toString());

        list.findViewById(R.id.commit_btn).performClick();
        idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(input).setText("delivery 17");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return controller;
    }

    private static long calls() {
        try {
            return StandIns.server().store().calls().stream().filter(c -> c.contains("productTraceabilityCode/operate")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static EditText findEdit(AlertDialog dialog) {
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no input");
    }

    @Test
    public void collectedCodesAreCommittedIntoTheStoreOnce() throws Exception {
        ActivityController<ProductTraceCodeCollectListActivity> first = commit("TC-0001", "TC-0002");
        StockInTest.waitFor(first.get()::isFinishing);
        first.pause().stop().destroy();
        JsonArray codes = StandIns.server().store().table("traceCodes");
        assertEquals(2, codes.size());
        assertEquals("1", StandIns.server().store().find("traceCodes", "code", "TC-0002").get("storeUid").getAsString());
        assertEquals(0, UserSession.sellingManager.tempProducts.size());

        // The same code again: refused, nothing kept, the list stays open.
        ProductTraceCodeCollectListActivity again = commit("TC-0003", "TC-0001").get();
        StockInTest.waitFor(() -> calls() == 2);
        Thread.sleep(300);
        idle();
        assertFalse(again.isFinishing());
        assertEquals(2, codes.size());
        assertEquals(1, StandIns.server().store().table("traceCodeOperations").size());
    }
}
