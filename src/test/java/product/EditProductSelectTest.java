/*
 * Exercises the product-edit picker and the screens reached from it, with Robolectric replaying
 * each started intent into the next screen. openDrinks seeds products through
 * LabelSourceTest.storeSeededProducts, clears the tag mappings, sets a cashier and sync options in
 * UserSession, and opens the picker on category 101; tapRow clicks a list row and idles the
 * looper. Each test then follows the intent a tap starts: the picture upload screen for an
 * editable product, a toast and no screen for a tagged one, the category picker's all-categories
 * entry, and the product pop-up's edit form. The last tests go from the sale screen's search to
 * editing a disabled product and selling it, and check the pop-up's opening total.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import org.junit.Test;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: a category's products listed to pick one to edit; the pick opens the product's edit screen,
 * while a product the head store handed down (tag 10002) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProductSelectTest {

    /**
     * Seeds the database, sets the session and opens the picker. Clearing producttagmapping after
     * seeding makes every product editable unless a test adds a mapping. The window focus and the
     * looper idle let the list fill before callers count or tap its rows.
     */
    private static EditProductSelectActivity openDrinks() throws Exception {
        LabelSourceTest.storeSeededProducts();
        DatabaseHelper.getDatabase().execSQL("DELETE FROM producttagmapping");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        UserSession.cashierData = new CashierData(cashier);
        UserSession.syncUserOption = new SyncUserOption();
        // The screen reads its category from the productCategory extra as an SdkCategoryOption, so
        // category 101 is wrapped in one.
        SdkCategory drinks = new SdkCategory(101);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EditProductSelectActivity.class)
                .putExtra("productCategory", option);
        ActivityController<EditProductSelectActivity> controller = Robolectric.buildActivity(EditProductSelectActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so a position
     * past the visible rows fails here with a NullPointerException.
     */
    private static void tapRow(EditProductSelectActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.productRv);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedProductOpensItsEditScreen() throws Exception {
        EditProductSelectActivity activity = openDrinks();
        RecyclerView list = activity.findViewById(R.id.productRv);
        // Category 101 lists three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(activity, 0);

        // The picker starts the picture upload screen for a result, with request code 183, and
        // passes the tapped product as its product extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(183, started.requestCode);
        Intent opened = started.intent;
        assertEquals("cn.valririo.www.android_phone_pos.activity.main.UploadPictureActivity", opened.getComponent().getClassName());
        SdkProduct product = (SdkProduct) opened.getSerializableExtra("product");
        assertEquals("Mineral water 550ml", product.getName());
        // The row's name and the passed product's name match, so row 0 opened its own product.
        assertEquals("Mineral water 550ml", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void theCategoryPickerOpensTheListOfAllProducts() throws Exception {
        openDrinks();
        Intent pick = new Intent(ApplicationProvider.getApplicationContext(), ChooseProductCategoryActivity.class).putExtra("target", 2);
        ChooseProductCategoryActivity picker = Robolectric.buildActivity(ChooseProductCategoryActivity.class, pick).setup().get();
        ListView categories = picker.findViewById(R.id.ctg_ls);
        // Row 0 of the category list is the one checked below.
        categories.performItemClick(null, 0, 0);

        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditProductSelectActivity.class.getName(), opened.getComponent().getClassName());
        // The first row hands on a category with uid -999, and the list built from that intent
        // titles itself with the all-category string.
        assertEquals(-999L, ((SdkCategoryOption) opened.getSerializableExtra("productCategory")).getSdkCategory().getUid());
        EditProductSelectActivity list = Robolectric.buildActivity(EditProductSelectActivity.class, opened).setup().get();
        assertEquals(list.getString(R.string.all_category), ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void aProductFromTheHeadStoreIsNotOpened() throws Exception {
        EditProductSelectActivity activity = openDrinks();
        // The mapping is added after the list has loaded, so the refusal is decided when row 0
        // (product 1001) is tapped, not when the list is filled.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO producttagmapping (productUid, productTagUid) VALUES (?,?)", new Object[]{1001, 10002});
        tapRow(activity, 0);

        // Nothing is started; instead a toast shows the forbid message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.child_store_forbid_edit_product), ShadowToast.getTextOfLatestToast());
    }

    /** The product pop-up's edit entry opens the product's name and price form. */
    @Test
    public void theProductPopUpsEditOpensTheProductForm() throws Exception {
        EditProductSelectActivity activity = openDrinks();
        // Product 1001 is loaded from the local DAO and wrapped as a line with quantity 1.
        cn.valririo.www.mo.Product water = new cn.valririo.www.mo.Product(app.repo.ProductDao.getInstance().findProductByUid(1001L), java.math.BigDecimal.ONE);
        app.ui.ActivityNavigator.startProductAttribute(activity, water, 1, 0);
        // startProductAttribute starts the pop-up for a result, and its intent is replayed into a
        // real PopProductSelectActivityNew.
        Intent pop = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.app.Activity popUp = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class, pop).setup().get();
        popUp.findViewById(R.id.edit_tv).performClick();
        // The pop-up's edit entry starts ProductAddActivity for a result, carrying the same
        // product.
        Intent form = shadowOf(popUp).getNextStartedActivityForResult().intent;
        assertEquals(ProductAddActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Mineral water 550ml", ((cn.valririo.www.mo.Product) form.getSerializableExtra("product")).getSdkProduct().getName());
    }

    /**
     * A disabled product found by the sale screen's search is edited in the product form it offers
     * (its uid kept): the new name and price reach the stand-in and the till, and a search sells it at the new price.
     */
    @Test
    public void aDisabledProductIsEditedFromTheSearchAndSoldAtItsNewPrice() throws Exception {
        // A cashier is signed in on the till first, because the sale screen is built from that
        // session.
        launch.Cashiers.signInOnTheTill(ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
        ActivityController<cn.valririo.www.android_phone_pos.activity.main.MainActivity> sale =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.MainActivity.class).setup();
        sale.get().findViewById(R.id.search_iv).performClick();
        cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity search = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity.class, shadowOf(sale.get()).getNextStartedActivity()).setup().get();
        android.widget.EditText keyword = search.findViewById(R.id.keyword_et);
        // This barcode belongs to the disabled product 1010, the uid the later checks read; while
        // it is disabled, the search answers with a warning dialog.
        keyword.setText("6900000000103");
        // The search works asynchronously, so the test waits for the dialog; its OK button starts
        // the product form for a result.
        launch.Waits.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment") != null);
        ((androidx.fragment.app.DialogFragment) search.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment")).getDialog().findViewById(R.id.ok_btn).performClick();
        ProductAddActivity form = Robolectric.buildActivity(ProductAddActivity.class, shadowOf(search).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) form.findViewById(R.id.name_et)).setText("Batteries AAA 8-pack");
        ((TextView) form.findViewById(R.id.sell_price_et)).setText("24.5");
        ((TextView) form.findViewById(R.id.buy_price_et)).setText("12");
        ((TextView) form.findViewById(R.id.stock_et)).setText("10");
        // The category row starts the category picker for a result. Once row 2 is picked, the
        // picker's own result code and intent are handed to the form by hand.
        form.findViewById(R.id.ctg_ll).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.ProductCategoryActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.ctg_ls)).performItemClick(null, 2, 0);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.ok_btn).performClick();
        // Saving is asynchronous; the local product 1010 becoming enabled marks the save as done.
        launch.Waits.waitFor(() -> app.repo.ProductDao.getInstance().findProductByUid(1010L).getEnable() == 1);

        // On the server, the product keeps uid 1010 and takes the new name.
        com.google.gson.JsonObject kept = launch.StandIns.server().store().find("product", "uid", "1010");
        assertEquals("Batteries AAA 8-pack", kept.get("name").getAsString());
        // Clearing the field and retyping the same barcode makes the text change again, so the
        // search runs anew, now against the enabled product.
        keyword.setText("");
        keyword.setText("6900000000103");
        // Now that the product is enabled, the search adds it to the sale instead of warning.
        launch.Waits.waitFor(() -> !UserSession.sellingManager.state.products.isEmpty());
        SdkProduct sold = UserSession.sellingManager.state.products.get(0).getSdkProduct();
        assertEquals("Batteries AAA 8-pack", sold.getName());
        // compareTo ignores scale, so a stored 24.50 still equals 24.5, which equals() would not.
        assertEquals(0, new java.math.BigDecimal("24.5").compareTo(sold.getSellPrice()));
        // There is no @After in this class, so the sale screen is torn down here.
        sale.pause().stop().destroy();
    }

    /** The product pop-up of a sale shows, as it opens, the line's total at the product's price. */
    @Test
    public void theSalePopUpShowsTheTotalAtThePrice() throws Exception {
        EditProductSelectActivity activity = openDrinks();
        cn.valririo.www.mo.Product water = new cn.valririo.www.mo.Product(app.repo.ProductDao.getInstance().findProductByUid(1001L), java.math.BigDecimal.ONE);
        water.getSdkProduct().setAttribute5("W550");
        app.ui.ActivityNavigator.startProductAttribute(activity, water, 1, 0);
        Intent pop = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew> popUp =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class, pop).setup();
        // The window focus and the looper idle let the pop-up fill in its total before it is read.
        popUp.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        // For a line of quantity 1, the expected total is the currency symbol followed by the
        // formatted 2.00, which is the seeded water's price.
        assertEquals(app.config.CurrencyConfig.symbol + cn.valririo.www.util.NumberUtil2.format(new java.math.BigDecimal("2.00")),
                ((TextView) popUp.get().findViewById(R.id.total_amount_tv)).getText().toString());
    }
}
