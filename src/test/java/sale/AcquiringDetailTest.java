/*
 * Drives the acquiring detail screen in three of its modes and checks where each result is stored.
 * Every test opens the screen through open with the same product (uid 1001 and one barcode) and
 * chooses the mode by the TYPE extra. It then types into that mode's fields and taps OK, and waits
 * until the effect appears in the server's store, read back by table, field and value. Before each
 * test the setup starts StandIns with the application context and puts a cashier holding one
 * authority entry into UserSession.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import repo.ProductImageDao;
import stub.Store;

/**
 * Acquiring a product's data, opened from the acquiring menu: a weight typed and confirmed
 * in its dialog is stored on the server; the highest and lowest stock typed are stored on the
 * product; a picture taken away is deleted on the server, then on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AcquiringDetailTest {

    @Before
    public void cashierMayEditProducts() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setSdkCashierAuths(Arrays.asList(1313235202412258899L));
        UserSession.cashierData = new CashierData(cashier);
    }

    /**
     * Builds the screen through setup, which takes it through create, start and resume. The intent
     * carries a quantity-one Product wrapping uid 1001 and the mode in TYPE; the tests pass 1 for
     * weight, 3 for stock limits and 0 for pictures.
     */
    private static AcquiringDetailActivity open(int mode) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(1001L);
        sdkProduct.setName("Mineral water 550ml");
        sdkProduct.setBarcode("6900000000011");
        Intent intent = new Intent().putExtra("product", new Product(sdkProduct, BigDecimal.ONE)).putExtra("TYPE", mode);
        return Robolectric.buildActivity(AcquiringDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aWeightConfirmedInTheDialogIsStored() throws Exception {
        Store store = StandIns.server().store();
        AcquiringDetailActivity screen = open(1);
        ((EditText) screen.findViewById(R.id.acquiring_weight_et)).setText("0.52");
        screen.findViewById(R.id.ok_ll).performClick();
        // Idles the main looper so the confirmation dialog that OK posts is showing before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        // The dialog belongs to a DialogFragment, and the last such fragment with a live dialog is
        // taken. If none is found, dialog stays null and the click below throws, which fails the
        // test.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) dialog = ((DialogFragment) f).getDialog();
        }
        dialog.findViewById(R.id.ok_btn).performClick();
        // The weight reaches the store after the click returns, so the test waits until a
        // productcommonattribute row for product 1001 exists before reading it.
        WeightAcquiringTest.waitFor(() -> store.find("productcommonattribute", "productUid", "1001") != null);
        JsonObject stored = store.find("productcommonattribute", "productUid", "1001");
        // compareTo is used instead of equals so that a stored 0.520 still matches 0.52, since
        // BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("0.52").compareTo(stored.get("weight").getAsBigDecimal()));
    }

    @Test
    public void theStockLimitsTypedAreStoredOnTheProduct() throws Exception {
        Store store = StandIns.server().store();
        AcquiringDetailActivity screen = open(3);
        ((EditText) screen.findViewById(R.id.max_stock_et)).setText("50");
        ((EditText) screen.findViewById(R.id.min_stock_et)).setText("5");
        screen.findViewById(R.id.ok_ll).performClick();
        // The screen finishing marks the save as done; only after that are the product's maxStock
        // and minStock read back.
        WeightAcquiringTest.waitFor(screen::isFinishing);
        JsonObject product = store.find("product", "uid", "1001");
        assertEquals(0, new BigDecimal(50).compareTo(product.get("maxStock").getAsBigDecimal()));
        assertEquals(0, new BigDecimal(5).compareTo(product.get("minStock").getAsBigDecimal()));
    }

    @Test
    public void aPictureDeletedIsGoneOnTheServerAndTheDevice() throws Exception {
        Store store = StandIns.server().store();
        // Seeds two image rows for product 1001: 5101 flagged isCover 1 and 5102 flagged 0, with
        // paths img/5101.jpg and img/5102.jpg.
        for (long uid : new long[]{5101L, 5102L}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productimage (uid, productUid, barcode, path, isCover) VALUES (?,?,?,?,?)",
                    new Object[]{uid, 1001L, "6900000000011", "img/" + uid + ".jpg", uid == 5101L ? 1 : 0});
        }
        AcquiringDetailActivity screen = open(0);
        RecyclerView pictures = screen.findViewById(R.id.recycler_view2);
        // The RecyclerView is measured and laid out by hand at 480 by 200 so that its children are
        // created; without this layout pass getChildCount would be 0.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 200);
        // Two pictures and the add tile; the first picture is taken away, then OK sends it.
        assertEquals(3, pictures.getChildCount());
        pictures.getChildAt(0).findViewById(R.id.iv_product_del).performClick();
        screen.findViewById(R.id.ok_ll).performClick();
        WeightAcquiringTest.waitFor(screen::isFinishing);
        // Picture 5101 was the first child removed, so it must be gone from the server's
        // productimage table, and only one device image row with the barcode (5102) may remain.
        assertNull(store.find("productimage", "uid", "5101"));
        assertEquals(1, ProductImageDao.getInstance().query("barcode=?", new String[]{"6900000000011"}).size());
    }
}
