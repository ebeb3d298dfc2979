/*
 * Robolectric tests of the add-product form. The first test signs in a cashier, has the screen
 * generate a barcode, fills the fields and taps OK twice: first with no category, then after a
 * simulated category pick. It then polls the StandIns store and the local ProductDao for the
 * product. The second test checks that a unit picked in the unit list comes back to the form.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.ProductDao;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Add a product: the form refuses a product without a category, then sends the product
 * with the barcode the screen generated to the stand-in server, which keeps it for the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAddTest {

    /**
     * Resets ClickUtil before each tap, then idles the main looper so the work the click posts has
     * run before the test asserts.
     */
    private static void tap(Activity activity, int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aProductWithoutCategoryIsRefusedThenTheProductIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Writes "demo" as the account into the static ApiConfig.commonParams map.
        ApiConfig.commonParams.put("account", "demo");
        Store store = StandIns.server().store();
        // Signs in cashier 1, whose id the stored product later carries as userId.
        Cashiers.signIn(1, "Demo");

        org.robolectric.android.controller.ActivityController<ProductAddActivity> controller =
                Robolectric.buildActivity(ProductAddActivity.class, new Intent(app, ProductAddActivity.class)).setup();
        ProductAddActivity screen = controller.get();
        // create_btn fills barcode_et with a generated code, which is checked to be 13 characters
        // long.
        tap(screen, R.id.create_btn);
        String barcode = ((EditText) screen.findViewById(R.id.barcode_et)).getText().toString();
        assertEquals(13, barcode.length());
        ((EditText) screen.findViewById(R.id.name_et)).setText("Jasmine tea 500ml");
        ((EditText) screen.findViewById(R.id.sell_price_et)).setText("4.5");
        ((EditText) screen.findViewById(R.id.buy_price_et)).setText("2");
        ((EditText) screen.findViewById(R.id.stock_et)).setText("24");

        // The first OK has no category yet, so the form shows the select_category_first toast and
        // the store holds no product with that barcode.
        tap(screen, R.id.ok_btn);
        assertEquals(app.getString(R.string.select_category_first), ShadowToast.getTextOfLatestToast());
        assertNull(store.find("product", "barcode", barcode));

        // The category row starts a picker for a result; its intent is captured and answered with
        // a categoryOption extra holding category 101, as the picker would.
        tap(screen, R.id.ctg_ll);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        SdkCategory drinks = new SdkCategory(101L);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("categoryOption", option));

        tap(screen, R.id.ok_btn);
        // The upload finishes off the main thread, so the loop polls up to 50 times, 100 ms apart
        // (about 5 s), idling the main looper each round to run posted callbacks.
        for (int i = 0; i < 50 && store.find("product", "barcode", barcode) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject stored = store.find("product", "barcode", barcode);
        assertNotNull(stored);
        assertEquals("Jasmine tea 500ml", stored.get("name").getAsString());
        // compareTo is used because BigDecimal.equals also compares scale, so 4.5 and 4.50 would
        // not be equal.
        assertEquals(0, new BigDecimal("4.5").compareTo(stored.get("sellPrice").getAsBigDecimal()));
        assertEquals(101L, stored.get("categoryUid").getAsLong());
        assertEquals(1L, stored.get("userId").getAsLong());
        assertEquals(1, stored.get("enable").getAsInt());
        // Kept on the device too, in its category, so a scan or search finds it.
        for (int i = 0; i < 50 && ProductDao.getInstance().findByBarcode(barcode, true) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The local row keeps category 101, the uid picked above.
        assertEquals(101L, ProductDao.getInstance().findByBarcode(barcode, true).getCategoryUid().longValue());
        // Runs the activity through the rest of its lifecycle so it doesn't linger into later
        // tests.
        controller.pause().stop().destroy();
    }

    /** The unit row opens the unit list; the unit tapped there comes back and shows on the form. */
    @Test
    public void theUnitPickedInTheUnitListShowsOnTheForm() {
        Application app = ApplicationProvider.getApplicationContext();
        // Registers unit 7001 "Box" in the static UserSession.productUnitMap so the unit list has
        // a row to show; it is removed again at the end of the test.
        cn.garravan.valririo.sync.entity.SyncProductUnit box = new cn.garravan.valririo.sync.entity.SyncProductUnit();
        box.setUid(7001L);
        box.setName("Box");
        box.setEnable(1);
        UserSession.productUnitMap.put(7001L, box);
        org.robolectric.android.controller.ActivityController<ProductAddActivity> form =
                Robolectric.buildActivity(ProductAddActivity.class, new Intent(app, ProductAddActivity.class)).setup();
        tap(form.get(), R.id.unit_ll);
        Intent open = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        assertEquals(cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity> list =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity.class, open).setup();
        android.widget.ListView units = list.get().findViewById(R.id.unit_ls);
        // Clicks the first row of the unit list, which is the "Box" unit registered above.
        units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
        // Robolectric does not return results between activities, so the list's result code and
        // intent are handed to the form by hand.
        shadowOf(form.get()).receiveResult(open, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        assertEquals("Box", ((android.widget.TextView) form.get().findViewById(R.id.unit_tv)).getText().toString());
        UserSession.productUnitMap.remove(7001L);
        list.pause().stop().destroy();
        form.pause().stop().destroy();
    }
}
