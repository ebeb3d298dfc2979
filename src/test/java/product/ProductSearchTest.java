/*
 * Robolectric tests of the product search screen. Before each test the StandIns server's product
 * table is copied into the local database. Each test opens the screen, types a keyword and presses
 * Enter, then reads the list or the result the screen hands back. Screens opened through open or
 * added to opened are destroyed after each test, so their pending timed searches don't run in the
 * next one.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.util.Collections;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Product search: the search screen finds the synced products by any part of the name or
 * pinyin, or by barcode, in the local database; one hit is picked at once, an unknown barcode
 * offers the new-product screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    /**
     * Copies every product row from the StandIns store into the local product table. INSERT OR
     * REPLACE lets a row whose uid is already there be overwritten instead of failing. sellPrice
     * and stock are passed as strings.
     */
    @Before
    public void productsSynced() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, stock, enable, pinyin) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(), p.get("barcode").getAsString(),
                            p.get("sellPrice").getAsString(), p.get("stock").getAsString(), p.get("enable").getAsInt(), p.get("pinyin").getAsString()});
        }
    }

    /**
     * Opens the search screen with the given target extra and records its controller in opened for
     * teardown.
     */
    private static ProductSearchActivity open(int target) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductSearchActivity.class);
        intent.putExtra("target", target);
        org.robolectric.android.controller.ActivityController<ProductSearchActivity> screen = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The screens a test opened; their typed text's timer searches (200 ms on) would run in the next test. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * opened is static, so it is cleared after destroying each screen; otherwise the next test
     * would destroy them again.
     */
    @org.junit.After
    public void closeScreens() {
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
    }

    /**
     * Sets the text and presses Enter so the search runs at once, then idles the main looper so
     * the list or result is in place before asserting.
     */
    private static void search(ProductSearchActivity activity, String keyword) {
        EditText keyword_et = activity.findViewById(R.id.keyword_et);
        keyword_et.setText(keyword);
        keyword_et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the name_tv text of each data row with ", ". The footer views are left out of the
     * count, which works because they come after the data rows; for example, "500ml" gives "Green
     * tea 500ml, Dish soap 500ml".
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name_tv);
            sb.append(sb.length() == 0 ? "" : ", ").append(name.getText());
        }
        return sb.toString();
    }

    @Test
    public void listsNameMatchesAndHandsBackTheProductOfABarcode() {
        ProductSearchActivity activity = open(1004);
        ListView list = activity.findViewById(R.id.list_view);

        // Any part of the name: the enabled products only (the batteries are disabled).
        search(activity, "500ml");
        assertEquals("Green tea 500ml, Dish soap 500ml", names(list));
        // "chip" matches a single product, so the screen picks it at once: it finishes with
        // RESULT_OK and the product in the "product" extra.
        search(activity, "chip");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Potato chips 70g", ((Product) shadow.getResultIntent().getSerializableExtra("product")).getSdkProduct().getName());

        ProductSearchActivity byCode = open(1004);
        // A full barcode hands back the product that carries it, here uid 1004.
        search(byCode, "6900000000042");
        assertEquals(1004L, ((Product) shadowOf(byCode).getResultIntent().getSerializableExtra("product")).getSdkProduct().getUid());
    }

    /** On the till: the sale screen's search lists two products for "cola"; the one tapped joins the sale. */
    @Test
    public void aTappedResultJoinsTheSale() throws Exception {
        // The till screen goes into opened too, so it is torn down after the test.
        org.robolectric.android.controller.ActivityController<?> till = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        opened.add(till);
        cn.valririo.www.util.ClickUtil.reset();
        till.get().findViewById(R.id.search_iv).performClick();
        Intent toSearch;
        // The search icon can start other activities for a result first, so the queue is read
        // until the intent for the search screen comes up.
        do toSearch = shadowOf(till.get()).getNextStartedActivityForResult().intent;
        while (!ProductSearchActivity.class.getName().equals(toSearch.getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<ProductSearchActivity> screen = Robolectric.buildActivity(ProductSearchActivity.class, toSearch).setup();
        opened.add(screen);
        ListView list = screen.get().findViewById(R.id.list_view);
        search(screen.get(), "cola");
        // Matching is on any part of the name, so "cola" also lists "Chocolate bar 50g".
        assertEquals("Cola 330ml can, Chocolate bar 50g", names(list));

        // Taps the list row with that name, using WholesaleOrderTest's helper.
        misc.WholesaleOrderTest.tap(list, "Cola 330ml can");
        // The tapped product joins the sale as its only line, with uid 1003.
        assertEquals(1, UserSession.sellingManager.state.products.size());
        assertEquals(1003L, UserSession.sellingManager.state.products.get(0).getSdkProduct().getUid());
    }

    @Test
    public void anUnknownBarcodeOffersTheNewProductScreenWithIt() {
        // A cashier holding the product-adding authority.
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        // The cashier is given the single auth listed here and set as the session cashier before
        // the screen opens.
        cashier.setSdkCashierAuths(Collections.singletonList(1393235727077015344L));
        UserSession.cashierData = new CashierData(cashier);
        ProductSearchActivity activity = open(1004);
        search(activity, "123456789");
        // An unknown barcode makes the screen show a warning dialog, found by its fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SimpleWarningDialogFragment");
        assertNotNull(dialog);
        // Confirming the dialog starts the add-product screen for a result.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity", next.intent.getComponent().getClassName());
        assertEquals("123456789", next.intent.getStringExtra("barcode"));
        // The add screen gets the typed barcode as its "barcode" extra and is started with request
        // code 20.
        assertEquals(20, next.requestCode);
    }
}
