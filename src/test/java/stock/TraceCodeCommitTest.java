package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.After;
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
    private ActivityController<MainActivity> till;

    /** The manager signs in on the till: the sync brings the shop's products; the sale screen opens. */
    @Before
    public void signedIn() throws Exception {
        till = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
    }

    @After
    public void close() {
        till.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the product the search finds by the word to the list; its row's collect button opens the collecting screen,
     * in its camera mode (no scan key device here), whose camera reads the codes a code at a time.
     */
    static ActivityController<ProductTraceCodeCollectActivity> collect(ProductTraceCodeCollectListActivity list, String keyword, String... codes) throws Exception {
        list.findViewById(list.findViewById(R.id.add_product_btn).isShown() ? R.id.add_product_btn : R.id.add_ll).performClick();
        Intent found = FlowOutStoreTest.started(list, ProductSearchActivity.class);
        ActivityController<ProductSearchActivity> search = Robolectric.buildActivity(ProductSearchActivity.class, found).setup();
        // the one product found is taken at once
        ((EditText) search.get().findViewById(R.id.keyword_et)).setText(keyword);
        StockInTest.waitFor(search.get()::isFinishing);
        shadowOf(list).receiveResult(found, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        search.pause().stop().destroy();
        idle();

        RecyclerView rows = list.findViewById(R.id.product_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.collect_btn).performClick();
        ActivityController<ProductTraceCodeCollectActivity> collect = Robolectric.buildActivity(ProductTraceCodeCollectActivity.class,
                FlowOutStoreTest.started(list, ProductTraceCodeCollectActivity.class)).setup();
        MLCompoundBarcodeView camera = collect.get().findViewById(R.id.barcode_v);
        for (String code : codes) StockInTest.waitFor(() -> camera.scan(code));
        return collect;
    }

    /** The collecting screen's back: the product with its codes goes back to the list. */
    static void back(ProductTraceCodeCollectListActivity list, ActivityController<ProductTraceCodeCollectActivity> collect) {
        collect.get().findViewById(R.id.left_iv).performClick();
        shadowOf(list).receiveResult(collect.get().getIntent(), shadowOf(collect.get()).getResultCode(), shadowOf(collect.get()).getResultIntent());
        collect.pause().stop().destroy();
        idle();
    }

    /**
     * Opens the list for a stock in to the own store, adds the juice the product search finds, reads its codes with
     * the collecting screen's camera, and commits with the remark.
     */
    private ActivityController<ProductTraceCodeCollectListActivity> commit(String... codes) throws Exception {
        ActivityController<ProductTraceCodeCollectListActivity> controller = Robolectric.buildActivity(ProductTraceCodeCollectListActivity.class,
                TraceCodeTest.collectList(till.get(), R.string.type_enter_stock, "Demo corner shop", new ArrayList<>())).setup();
        ProductTraceCodeCollectListActivity list = controller.get();

        back(list, collect(list, "juice", codes));
        RecyclerView rows = list.findViewById(R.id.product_rv);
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
        ActivityController<ProductTraceCodeCollectListActivity> first = commit("880001", "880002");
        StockInTest.waitFor(first.get()::isFinishing);
        first.pause().stop().destroy();
        JsonArray codes = StandIns.server().store().table("traceCodes");
        assertEquals(2, codes.size());
        assertEquals("1", StandIns.server().store().find("traceCodes", "code", "880002").get("storeUid").getAsString());
        assertEquals(0, UserSession.sellingManager.tempProducts.size());

        // The same code again: refused, nothing kept, the list stays open.
        ProductTraceCodeCollectListActivity again = commit("880003", "880001").get();
        StockInTest.waitFor(() -> calls() == 2);
        Thread.sleep(300);
        idle();
        assertFalse(again.isFinishing());
        assertEquals(2, codes.size());
        assertEquals(1, StandIns.server().store().table("traceCodeOperations").size());
    }
}
