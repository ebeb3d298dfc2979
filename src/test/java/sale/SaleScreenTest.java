/*
 * Checks the main sale screen against local category and product tables copied from the StandIns
 * server's store. The @Before step, which SaleModesTest and others also call, signs a cashier in
 * through UserSession's static fields and writes those tables. Each test opens MainActivity,
 * drives it with taps, key events and answers to the activities it starts, and then reads the cart
 * in UserSession.sellingManager. All of this state is static and shared, so a test that switches
 * modes switches back before it ends, and @After destroys the screen.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * The sale screen: the synced categories and their products, adding to the cart by tap,
 * scan, scale barcode and search, a mode switch changing what a scan does.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleScreenTest {

    /** A cashier on duty and the demo shop's categories and products in the local tables, as the sync leaves them. */
    @Before
    public void signedIn() throws Exception {
        // StandIns.start runs first because the store read below comes from StandIns.server().
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        account.setPassword("123456");
        UserSession.loginAccount = account;
        // Each category and product row from the server's store is copied with INSERT OR REPLACE
        // keyed on uid, so calling this setup again, as other tests do, does not make duplicate
        // rows.
        Store store = StandIns.server().store();
        for (JsonElement e : store.table("category")) {
            JsonObject c = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO category (uid, parentUid, name, enable) VALUES (?,?,?,?)",
                    new Object[]{c.get("uid").getAsLong(), c.get("parentUid").getAsLong(), c.get("name").getAsString(), c.get("enable").getAsInt()});
        }
        // The category options come from StandIns.demoRows rather than from the store; only uid
        // and categoryUid are written.
        for (JsonElement e : StandIns.demoRows("categoryoption")) {
            JsonObject o = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO categoryoption (uid, categoryUid) VALUES (?,?)",
                    new Object[]{o.get("uid").getAsLong(), o.get("categoryUid").getAsLong()});
        }
        for (JsonElement e : store.table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), p.get("enable").getAsInt()});
        }
        // A product sold by weight, its scale item code as its barcode.
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1101L, 101L, "Apples (kg)", "10001", "12.00", "6.00", "50", 1});
    }

    /**
     * Runs every task queued on the main looper, so screen updates posted by a click or a result
     * finish before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Set by open and destroyed in close; it stays null in tests that fail before open.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    /** The screen is closed after each test (it leaves the app's bus). */
    @org.junit.After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Setup creates, starts and resumes the screen, and idling lets its first loads of categories
     * and products finish.
     */
    private MainActivity open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return screen.get();
    }

    /**
     * Types a code as key events on the activity, a press and a release for each character, then
     * Enter. Only digits map to their keys: for '6', KEYCODE_0 + 6 is KEYCODE_6. The idle at the
     * end lets the screen act on the finished code before the caller checks.
     */
    public static void scan(Activity activity, String code) {
        for (char c : code.toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The sale screen's menu button opens the menu; the entry of this name is tapped there and the menu's answer goes back. */
    public static void menu(MainActivity sale, int entry) {
        // The menu button may be tapped soon after another click, so the click guard is reset
        // first.
        cn.valririo.www.util.ClickUtil.reset();
        sale.findViewById(R.id.left_iv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened;
        // This skips started activities until one names MenuActivity. If none does, opened becomes
        // null and the loop condition throws.
        do opened = shadowOf(sale).getNextStartedActivityForResult();
        while (!cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class.getName().equals(opened.intent.getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.main.MenuActivity> menu =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class, opened.intent).setup();
        ListView entries = menu.get().findViewById(R.id.menu_ls);
        // Every menu row whose text equals the entry's string is clicked; with no match, nothing
        // is clicked and the menu's default result goes back.
        for (int i = 0; i < entries.getCount(); i++) {
            if (sale.getString(entry).equals(entries.getItemAtPosition(i))) entries.performItemClick(null, i, i);
        }
        // The menu's result code and intent are handed back under the sale screen's own request,
        // as the platform would deliver them.
        shadowOf(sale).receiveResult(opened.intent, shadowOf(menu.get()).getResultCode(), shadowOf(menu.get()).getResultIntent());
        menu.pause().stop().destroy();
        idle();
    }

    /**
     * The product list's adapter gives a Cursor for each position. Null items are skipped, and a
     * cursor without a "name" column throws.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.database.Cursor c = (android.database.Cursor) adapter.getItem(i);
            if (c != null) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesShowTheirProducts() {
        MainActivity activity = open();
        ListView categories = activity.findViewById(R.id.ctg_ls);
        // The category list shows three entries from the store's category table.
        assertEquals(3, categories.getAdapter().getCount());

        ListView products = activity.findViewById(R.id.product_ls);
        // The first category is shown on opening. Its products include "Apples (kg)", which the
        // setup wrote into category 101.
        assertEquals(List.of("Mineral water 550ml", "Green tea 500ml", "Cola 330ml can", "Apples (kg)"), names(products));

        // Position 1 selects the second category; the id argument is not read.
        categories.performItemClick(null, 1, 0);
        idle();
        assertEquals(List.of("Potato chips 70g", "Chocolate bar 50g", "Salted peanuts 200g"), names(products));

        // The start's `tap Household`: its finger finds the row by its shown text, in sight or not.
        assertTrue(launch.AppSession.tapRow(activity.getWindow().getDecorView(), "Household"));
        idle();
        assertEquals(List.of("Paper towels 6 rolls", "Dish soap 500ml"), names(products));
    }

    @Test
    public void tapScanScaleAndSearchFillTheCart() throws Exception {
        MainActivity activity = open();
        ListView products = activity.findViewById(R.id.product_ls);
        // Tap: the product row of the mineral water.
        products.performItemClick(products.getChildAt(0), 0, 1001L);
        idle();
        // Scan: the green tea's barcode, typed as a scanner does.
        Thread.sleep(40);
        scan(activity, "6900000000028");
        // A scale barcode: flag 21, item code 10001 (the apples), 1.250 kg, check digit.
        scan(activity, "2110001012505");
        // Search: the search screen answers with the cola.
        activity.findViewById(R.id.search_iv).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This answers the search screen with uid 1003 at quantity 1, the 3.00 in the total below,
        // as if a product had been picked there.
        Intent answer = new Intent().putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1003L), BigDecimal.ONE));
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, answer);
        idle();

        SellingManager cart = UserSession.sellingManager;
        assertEquals(4, cart.state.products.size());
        // The quantity is 1 + 1 + 1.25 + 1 = 4.25, because the scale line counts its weight of
        // 1.250 kg.
        assertEquals(0, new BigDecimal("4.25").compareTo(cart.state.qty));
        // 2.00 + 3.50 + 12.00 x 1.25 + 3.00
        assertEquals(0, new BigDecimal("23.50").compareTo(cart.state.amount));
        System.out.println("QUICK " + text(activity, R.id.quick_amount_tv) + " / " + text(activity, R.id.quick_qty_tv));
        // The quick total shows 23.5, not 23.50, so the screen's text does not keep the trailing
        // zero.
        assertEquals("23.5", text(activity, R.id.quick_amount_tv));
        assertEquals("4.25", text(activity, R.id.quick_qty_tv));
    }

    @Test
    public void discardModeTakesScansOutOfTheCart() {
        MainActivity activity = open();
        // The menu's discard entry (the menu opens on an empty cart): the screen turns to the discard list.
        menu(activity, R.string.menu_item_discard);
        // The discard entry sets sellType 7.
        assertEquals(7, UserSession.sellingManager.sellType);

        // This takes the activity started by the mode switch off the queue, so the next read gets
        // the one the scan starts.
        shadowOf(activity).getNextStartedActivity();
        scan(activity, "6900000000028");
        // A scan in discard mode opens the discard editor for the product instead of selling it.
        Intent discard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(discard);
        assertEquals(1002L, ((Product) discard.getSerializableExtra("product")).getSdkProduct().getUid());
        // The cart stays empty, because in this mode the scan goes to the editor.
        assertEquals(0, UserSession.sellingManager.state.products.size());

        // The editor's line joins the discard list, which the list button opens to be confirmed.
        shadowOf(activity).receiveResult(discard, Activity.RESULT_OK, new Intent().putExtra("product",
                new Product(ProductDao.getInstance().findProductByUid(1002L), new BigDecimal(2))));
        idle();
        assertEquals(1, UserSession.sellingManager.tempProducts.size());
        activity.findViewById(R.id.fun1_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DiscardProductListActivity.class.getName(), list.intent.getComponent().getClassName());

        // The list committed, the sale screen leaves the discard list and its footer for the sale.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, UserSession.sellingManager.sellType);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.discard_bottom_ll).getVisibility());
    }

    /**
     * Returns the dialog of the first DialogFragment that has one, or null if none is showing;
     * zeroCheckStaysAfterItsStockRefreshAndCounts relies on that null.
     */
    private static android.app.Dialog dialogOf(androidx.fragment.app.FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /** A product tapped in the second category keeps its list; the cart screen's confirmed clear empties the sale. */
    @Test
    public void aTapKeepsItsCategoryAndTheCartsClearEmptiesTheSale() {
        MainActivity activity = open();
        ListView categories = activity.findViewById(R.id.ctg_ls);
        ListView products = activity.findViewById(R.id.product_ls);
        // The second category is selected before the tap, and the check after the tap is that the
        // product list still shows that category.
        categories.performItemClick(null, 1, 0);
        idle();
        // Row 0 with id 1005 adds a product from that category to the cart.
        products.performItemClick(products.getChildAt(0), 0, 1005L);
        idle();
        assertEquals(List.of("Potato chips 70g", "Chocolate bar 50g", "Salted peanuts 200g"), names(products));

        activity.findViewById(R.id.rl_bottom).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity> cart =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity.class, open.intent).setup();
        // The clear button only asks first; the dialog's ok button does the clearing.
        cart.get().findViewById(R.id.right_tv_clear).performClick();
        idle();
        dialogOf(cart.get()).findViewById(R.id.ok_btn).performClick();
        idle();
        // Only the cart screen's result code is passed back, with no intent, and the sale screen
        // then shows an empty cart.
        shadowOf(activity).receiveResult(open.intent, shadowOf(cart.get()).getResultCode(), null);
        idle();
        assertEquals(0, UserSession.sellingManager.state.products.size());
        assertEquals("0", text(activity, R.id.quick_amount_tv));
        cart.pause().stop().destroy();
    }

    /** An unknown code answered "Add product" opens the add form with the code; the product it answers with is sold. */
    @Test
    public void anUnknownCodeOpensTheAddFormAndItsProductGoesToTheCart() {
        MainActivity activity = open();
        // The cashier's auths are replaced by this single entry before the unknown barcode is
        // scanned.
        UserSession.cashierData.getLoginCashier().setSdkCashierAuths(java.util.Collections.singletonList(1393235727077015344L));
        scan(activity, "6911111111111");
        // The scan of an unknown code shows a dialog, and its ok button is the "Add product"
        // choice.
        dialogOf(activity).findViewById(R.id.ok_btn).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("6911111111111", add.intent.getStringExtra("barcode"));
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("sdkProduct", ProductDao.getInstance().findProductByUid(1004L)));
        idle();
        assertEquals(1004L, UserSession.sellingManager.state.products.get(0).getSdkProduct().getUid());
    }

    /** The menu's member cards entry opens the member search. */
    @Test
    public void memberCardsOpenTheMemberSearch() {
        MainActivity activity = open();
        // setAuthBackend(1) is set before the menu is used, and the vip card entry then opens
        // CustomerSearchActivity.
        UserSession.cashierData.getLoginCashier().setAuthBackend(1);
        menu(activity, R.string.menu_item_vip_card);
        assertEquals(cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The zero check's stock refresh closes its loading and stays in the mode; a scan counts, the log opens. */
    @Test
    public void zeroCheckStaysAfterItsStockRefreshAndCounts() throws Exception {
        MainActivity activity = open();
        menu(activity, R.string.menu_product_check_zero);
        // The stock refresh ends with a "Stock updated" toast; once it appears, no dialog may
        // remain, so the loading dialog has closed.
        launch.Waits.waitFor(() -> "Stock updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(null, dialogOf(activity));
        assertEquals("Zero check", text(activity, R.id.title_tv));
        scan(activity, "6900000000028");
        // In zero check mode the scan starts a screen tagged "CheckZero" instead of adding to the
        // cart.
        assertEquals("CheckZero", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("tag_from"));
        activity.findViewById(R.id.check_zero_log_iv).performClick();
        assertEquals(cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The mode left as its title's back asks, so the next test sells.
        activity.findViewById(R.id.left_iv).performClick();
        idle();
        dialogOf(activity).findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, UserSession.sellingManager.sellType);
    }

    /** The cart held to a table (its diners typed), the sale screen shows the cart empty and one held order. */
    @Test
    public void aCartHeldToATableShowsEmptyAndOneHeld() throws Exception {
        // The restaurant area rows are written and reloaded into the session before the screen
        // opens, so the hold screen can list tables.
        api.DataSync.write(DatabaseHelper.getDatabase(), "restaurantarea", StandIns.demoRows("restaurantarea"), false);
        UserSession.reloadRestaurantAreas();
        MainActivity activity = open();
        scan(activity, "6900000000011");
        Thread.sleep(500); // the screen's clicks count after the last one's 500 ms (ClickUtil)
        activity.findViewById(R.id.hang_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult hold = shadowOf(activity).getNextStartedActivityForResult();
        // Giving the table screen window focus and then idling lets it fill its table list before
        // a row is clicked.
        Activity tables = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity.class, hold.intent).setup().windowFocusChanged(true).get();
        idle();
        ((ListView) tables.findViewById(R.id.table_ls)).performItemClick(null, 1, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult commit = shadowOf(tables).getNextStartedActivityForResult();
        Activity diners = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.hang.PopTableCommitActivity.class, commit.intent).setup().get();
        // Key 3 then ok sets three diners, and the result goes back to the table screen and from
        // there to the sale screen.
        diners.findViewById(R.id.num_3).performClick();
        diners.findViewById(R.id.ok_btn).performClick();
        shadowOf(tables).receiveResult(commit.intent, shadowOf(diners).getResultCode(), shadowOf(diners).getResultIntent());
        idle();
        shadowOf(activity).receiveResult(hold.intent, shadowOf(tables).getResultCode(), null);
        idle();
        assertEquals("0", text(activity, R.id.quick_amount_tv));
        // After holding, the cart shows 0 and the hold button counts one held order.
        assertEquals("Held (1)", text(activity, R.id.hang_tv));
        Thread.sleep(500);
    }
}
