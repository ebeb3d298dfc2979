package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Label printing, the category source: the products of a category are listed, picked
 * with select-all and handed to the template choice that prints them; their label count starts at
 * the stock only for a cashier allowed to see it, and a selection of zero counts is not printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelSourceTest {

    @Before
    public void productsSynced() throws Exception {
        storeSeededProducts();
        UserSession.AppConfigHolder.selectedProducts.clear();
    }

    /** Starts the stand-ins and keeps the seeded products on the device, as a sign-in sync does. */
    static void storeSeededProducts() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            // Only the columns the list and the counts use are copied, and the decimal fields are
            // stored as the strings the server row holds.
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, stock, enable) VALUES (?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(), p.get("barcode").getAsString(),
                            p.get("sellPrice").getAsString(), p.get("stock").getAsString(), p.get("enable").getAsInt()});
        }
    }

    /**
     * Varargs let a test grant one authority id or none; the cashier uid is fixed at 1.
     */
    private static void cashier(Long... auths) {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setSdkCashierAuths(java.util.Arrays.asList(auths));
        UserSession.cashierData = new CashierData(cashier);
    }

    /** Opens the list for the Drinks category and waits for the products to be read. */
    private static LabelPrintProductSelectActivity openDrinks() throws InterruptedException {
        SdkCategory drinks = new SdkCategory(101);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LabelPrintProductSelectActivity.class);
        // intentType 1 with a productCategory option makes the screen list the products of that
        // category, here uid 101.
        intent.putExtra("intentType", 1);
        intent.putExtra("productCategory", option);
        return open(intent);
    }

    private static LabelPrintProductSelectActivity open(Intent intent) throws InterruptedException {
        ActivityController<LabelPrintProductSelectActivity> controller = Robolectric.buildActivity(LabelPrintProductSelectActivity.class, intent).setup();
        // The rows arrive after setup, so after the focus change the loop waits up to 100 times 50
        // ms until the adapter exists and has items.
        controller.windowFocusChanged(true);
        RecyclerView list = controller.get().findViewById(R.id.product_ls);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    private static void tap(LabelPrintProductSelectActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCategorysProductsGoToThePrintWithTheirStockAsCount() throws Exception {
        // With this authority id granted, the counts asserted below equal each product's stock.
        cashier(1369619075620456481L);
        LabelPrintProductSelectActivity activity = openDrinks();
        RecyclerView list = activity.findViewById(R.id.product_ls);
        // The category's own products (its sub category Juice is not read for a top category).
        assertEquals(3, list.getAdapter().getItemCount());

        tap(activity, R.id.select_all_btn);
        // Print hands the picks to the template choice through the static selectedProducts list.
        tap(activity, R.id.print_btn);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity", next.intent.getComponent().getClassName());
        // 162 is the request code the template choice is started for, the same one the item flow
        // uses.
        assertEquals(162, next.requestCode);
        StringBuilder picked = new StringBuilder();
        for (Product p : UserSession.AppConfigHolder.selectedProducts) {
            picked.append(p.getSdkProduct().getName()).append(" x").append(p.getQty().intValue()).append("; ");
        }
        // The order and counts follow the list as loaded: 120, 80 and 96 are the stocks of the
        // three Drinks products in the seed data.
        assertEquals("Mineral water 550ml x120; Green tea 500ml x80; Cola 330ml can x96; ", picked.toString());
    }

    @Test
    public void withoutTheStockAuthorityCountsStartAtZeroAndNothingPrints() throws Exception {
        // No authority ids at all, so every count starts at zero.
        cashier();
        LabelPrintProductSelectActivity activity = openDrinks();
        // Printing with nothing selected gives the no-product warning.
        tap(activity, R.id.print_btn);
        assertEquals(activity.getString(R.string.no_label_print_product_warn), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.select_all_btn);
        tap(activity, R.id.print_btn);
        // After select-all every count is still zero, so a different warning shows and no screen
        // is started.
        assertEquals(activity.getString(R.string.label_print_product_qty_zero_warn), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Picks a day at the range screen's start or end row (the date-time picker answers request 160). */
    private static void pickDay(SelectDateTimeActivity range, int row, int daysFromToday) {
        // The day is moved by the given offset and its hour and minute set to zero, so offsets 0
        // and 1 span from today at 00:00 to tomorrow at 00:00, with seconds left as they were.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        range.findViewById(row).performClick();
        // The row's click starts the date-time picker, whose intent is answered with a calendar
        // extra holding the chosen day.
        shadowOf(range).receiveResult(shadowOf(range).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new Intent().putExtra("calendar", day));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProductsChangedInTheRangePickedAreThoseTheServiceStampedThen() throws Exception {
        cashier(1369619075620456481L);
        // A product the service stamped as changed now (as it does for one edited at the till), synced.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // deepCopy leaves the store's row untouched while the copy gets the new stamp.
        JsonObject changed = StandIns.server().store().find("product", "uid", "1005").deepCopy();
        changed.addProperty("updatedDatetime", now);
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        rows.add(changed);
        // The one changed row goes through the sync writer, so only product 1005 carries a stamp
        // from today.
        api.DataSync.write(DatabaseHelper.getDatabase(), "product", rows, true);

        // This activity is built but never set up; it only serves as the starting point for the
        // navigator call.
        LabelPrintProductSelectActivity start = Robolectric.buildActivity(LabelPrintProductSelectActivity.class).get();
        app.ui.ActivityNavigator.startDatePrintActivity(start);
        SelectDateTimeActivity range = Robolectric.buildActivity(SelectDateTimeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        pickDay(range, R.id.start_date_ll, 0);
        pickDay(range, R.id.end_date_ll, 1);
        // OK starts the product select screen for the chosen range, and open waits for its rows.
        range.findViewById(R.id.ok_btn).performClick();
        LabelPrintProductSelectActivity today = open(shadowOf(range).getNextStartedActivity());
        RecyclerView list = today.findViewById(R.id.product_ls);
        // Only the product stamped now falls between today and tomorrow.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(today, R.id.select_all_btn);
        assertEquals("Potato chips 70g", UserSession.AppConfigHolder.selectedProducts.get(0).getSdkProduct().getName());
    }
}
