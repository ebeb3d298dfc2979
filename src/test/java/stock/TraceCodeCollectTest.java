/*
 * Robolectric tests of trace-code collection. The first test drives the till's sale screen into
 * the collection list, using the helpers in TraceCodeTest and TraceCodeCommitTest, and checks the
 * products that UserSession.sellingManager.tempProducts holds afterwards. The other three build
 * PopProductTraceCodeSearchActivity directly from an intent that carries a Product made by
 * product(). They feed it scans through StockInTest.scan, then read count_tv, the latest toast and
 * the result intent. Those three call StandIns.start before building the pop-up.
 * AppConfig.traceCodeQtyLimit is a static flag, so the test that turns it on turns it off again
 * before it ends.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.productTrace.PopProductTraceCodeSearchActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import launch.Cashiers;
import launch.StandIns;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The trace codes of a product are collected by scanning; a code another product of the
 * list already holds is refused, and the product goes back with the codes taken.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceCodeCollectTest {

    /**
     * Builds a Product around an SdkProduct with the given uid and barcode and a fixed name,
     * passing the value 2 to the Product constructor; callers change the quantity and trace codes
     * on the result.
     */
    private static Product product(long uid, String barcode) {
        SdkProduct sdk = new SdkProduct();
        sdk.setUid(uid);
        sdk.setName("Orange juice 1L");
        sdk.setBarcode(barcode);
        return new Product(sdk, new BigDecimal(2));
    }

    /** On the till (no scan key device) the collecting screen's camera reads; a code the list's other product holds is refused. */
    @Test
    public void scannedCodesGoBackWithTheProduct() throws Exception {
        // The till's MainActivity is where the trace-code menu opens from; it is destroyed last,
        // after the list screen.
        ActivityController<MainActivity> till = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        // The list opens for a stock in to the own store; the stores offered are collected into a
        // fresh list that this test does not check.
        ActivityController<ProductTraceCodeCollectListActivity> screen = Robolectric.buildActivity(ProductTraceCodeCollectListActivity.class,
                TraceCodeTest.collectList(till.get(), R.string.type_enter_stock, "Demo corner shop", new ArrayList<>())).setup();
        ProductTraceCodeCollectListActivity list = screen.get();
        // The juice goes first with code "111" and is sent back, so the list's first product owns
        // "111" before the second product scans.
        TraceCodeCommitTest.back(list, TraceCodeCommitTest.collect(list, "juice", "111"));

        // The chips are added second, and the camera reads "222" and then "111", the juice's code.
        ActivityController<ProductTraceCodeCollectActivity> collect = TraceCodeCommitTest.collect(list, "chips", "222", "111");
        // The latest toast is the refusal of "111", the second scan.
        assertEquals(collect.get().getString(R.string.trace_code_collected_by_other_product), ShadowToast.getTextOfLatestToast());
        // The row shows a count of 1, so only "222" was taken; the text is the count, a space and
        // the unit string.
        assertEquals("1 " + collect.get().getString(R.string.tiao_str), ((TextView) collect.get().findViewById(R.id.trace_tv)).getText().toString());
        TraceCodeCommitTest.back(list, collect);
        // Index 1 is the chips, added after the juice, and the list the collecting screen sent
        // back holds "222" alone.
        assertEquals(Arrays.asList("222"), UserSession.sellingManager.tempProducts.get(1).getTraceCodeList());
        screen.pause().stop().destroy();
        till.pause().stop().destroy();
    }

    /** A stock line's trace codes taken by the search pop-up: scanned codes go back with the line's position. */
    @Test
    public void searchPopUpHandsBackTheScannedCodes() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The position 3 in the intent is not used by the scan; the pop-up only hands it back.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopProductTraceCodeSearchActivity.class)
                .putExtra("product", product(1004L, "6900000000042")).putExtra("position", 3);
        PopProductTraceCodeSearchActivity pop = Robolectric.buildActivity(PopProductTraceCodeSearchActivity.class, intent).setup().get();

        StockInTest.scan(pop, "301");
        // The sleep puts wall-clock time between the two scans before the second code is fed.
        Thread.sleep(600);
        StockInTest.scan(pop, "302");
        assertEquals("2", ((TextView) pop.findViewById(R.id.count_tv)).getText().toString());

        pop.findViewById(R.id.ok_btn).performClick();
        Intent result = shadowOf(pop).getResultIntent();
        // The codes come back newest first, "302" before "301", in the order the pop-up lists
        // them.
        assertEquals(Arrays.asList("302", "301"), result.getStringArrayListExtra("data"));
        // The default -1 would show if the result lacked the position.
        assertEquals(3, result.getIntExtra("position", -1));
    }
    /** With the quantity limit on, the search pop-up takes as many codes as the line's quantity (2.000 here), no more. */
    @Test
    public void searchPopUpTakesNoMoreCodesThanTheQuantity() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Product juice = product(1004L, "6900000000042");
        // The limit compares the number of codes with this quantity, so 2.000 allows two codes.
        juice.setQty(new BigDecimal("2.000"));
        // The flag is set before the activity is built, so the pop-up sees it from the start.
        AppConfig.traceCodeQtyLimit = true;
        try {
            PopProductTraceCodeSearchActivity pop = Robolectric.buildActivity(PopProductTraceCodeSearchActivity.class,
                    new Intent(ApplicationProvider.getApplicationContext(), PopProductTraceCodeSearchActivity.class).putExtra("product", juice)).setup().get();
            // The third scan goes over the quantity: the count stays at 2 and the warning toast is
            // the latest.
            for (String code : new String[]{"301", "302", "303"}) {
                StockInTest.scan(pop, code);
                Thread.sleep(600);
            }
            assertEquals("2", ((TextView) pop.findViewById(R.id.count_tv)).getText().toString());
            assertEquals(pop.getString(R.string.select_trace_code_qty_warn), ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally so a failed assertion does not leave the limit on for later tests
            // in the same JVM.
            AppConfig.traceCodeQtyLimit = false;
        }
    }

    /** The search pop-up's row delete removes a code (the dialog's delete button); its camera starts from the listed codes and hands them back. */
    @Test
    public void searchPopUpDeletesAndTakesTheCameraCodes() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Product juice = product(1004L, "6900000000042");
        // The product arrives with "301" listed. After "302" is scanned the rows are "302" then
        // "301", so the second row holds "301".
        juice.setTraceCodeList(new ArrayList<>(Arrays.asList("301")));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopProductTraceCodeSearchActivity.class)
                .putExtra("product", juice);
        org.robolectric.android.controller.ActivityController<PopProductTraceCodeSearchActivity> controller =
                Robolectric.buildActivity(PopProductTraceCodeSearchActivity.class, intent).setup();
        PopProductTraceCodeSearchActivity pop = controller.get();
        StockInTest.scan(pop, "302");
        androidx.recyclerview.widget.RecyclerView rows = pop.findViewById(R.id.recycler_view);
        // Measure and layout make the RecyclerView create its row views; without them getChildAt
        // returns no row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // the second row is "301"; its delete icon asks, and the delete button takes it off
        rows.getChildAt(1).findViewById(R.id.del_iv).performClick();
        // Idling runs the posted work so the confirmation dialog is showing before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In this dialog the view with the id cancel_btn is the one that confirms the delete.
        StockInTest.shownDialog(pop).findViewById(R.id.cancel_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One code is left, "302".
        assertEquals("1", ((TextView) pop.findViewById(R.id.count_tv)).getText().toString());

        pop.findViewById(R.id.product_ll).performClick();
        // The camera is started for a result, and its intent carries the product with the codes
        // listed now, so "301" is already gone.
        Intent camera = shadowOf(pop).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("302"), ((Product) camera.getSerializableExtra("product")).getTraceCodeList());
        // The camera's result replaces the listed codes rather than adding to them: the count
        // becomes 2, not 3, and OK hands back exactly "303", "302".
        shadowOf(pop).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Arrays.asList("303", "302"))));
        assertEquals("2", ((TextView) pop.findViewById(R.id.count_tv)).getText().toString());
        pop.findViewById(R.id.ok_btn).performClick();
        assertEquals(Arrays.asList("303", "302"), shadowOf(pop).getResultIntent().getStringArrayListExtra("data"));
        controller.pause().stop().destroy();
    }
}
