package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.SingleProductAddFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * The new-product screen: a product filled in on the single tab is sent to the stand-in
 * server, stored on the till and handed back; the several-colour tab adds one product a colour
 * under one goods number, the picture picked sent for each.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAddNewTest {
    private Application app;
    private Store store;
    /**
     * Rebuilt in setUp for every test and replaced in the rotation test, so the helpers act on the
     * screen being checked.
     */
    private ProductAddNewActivity screen;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // The account goes into the shared request parameters before the screen is built.
        ApiConfig.commonParams.put("account", "demo");
        store = StandIns.server().store();
        // Cashier 1 is signed in before the screen is created.
        Cashiers.signIn(1, "Demo");
        screen = Robolectric.buildActivity(ProductAddNewActivity.class,
                new Intent(app, ProductAddNewActivity.class)).setup().get();
    }

    private void tap(int id) {
        ClickUtil.reset();
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field of the tab showing (both tabs' forms hold a name field). */
    private void type(int id, String text) {
        // Both fragments use the same field ids, so the multi-colour header's activated state
        // decides which fragment's view gets the text.
        String tab = screen.findViewById(R.id.multi_color_tv).isActivated() ? "MultiProductAddFragment" : "SingleProductAddFragment";
        ((EditText) screen.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(id)).setText(text);
    }

    /** Taps a view of the tab showing and answers the screen it starts with the result given. */
    private void pick(int id, Intent result) {
        String tab = screen.findViewById(R.id.multi_color_tv).isActivated() ? "MultiProductAddFragment" : "SingleProductAddFragment";
        ClickUtil.reset();
        screen.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(id).performClick();
        // The form starts a picker for a result, and answering that same intent with RESULT_OK
        // delivers the chosen value back to the form.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickCategory() {
        SdkCategory drinks = new SdkCategory(101L);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        // Category 101, Drinks, is handed back as a categoryOption extra.
        pick(R.id.ctg_ll, new Intent().putExtra("categoryOption", option));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, idling the looper each round; if
        // time runs out it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSingleProductIsSentStoredAndHandedBack() throws Exception {
        type(R.id.barcode_et, "6900000000017");
        type(R.id.name_et, "Oolong tea");
        type(R.id.sell_price_et, "6.5");
        type(R.id.buy_price_et, "3");
        type(R.id.stock_et, "12");
        pickCategory();
        // right_tv saves, and the screen finishes once the product is stored.
        tap(R.id.right_tv);
        await(screen::isFinishing);

        // The server store is searched by barcode to confirm what was sent.
        JsonObject sent = store.find("product", "barcode", "6900000000017");
        assertNotNull(sent);
        assertEquals("Oolong tea", sent.get("name").getAsString());
        assertEquals(101L, sent.get("categoryUid").getAsLong());
        SdkProduct kept = ProductDao.getInstance().queryProduct("barcode=?", new String[]{"6900000000017"});
        assertNotNull(kept);
        assertEquals("Oolong tea", kept.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SdkProduct back = (SdkProduct) shadowOf(screen).getResultIntent().getSerializableExtra("sdkProduct");
        // The product handed back has the same uid as the one stored on the device.
        assertEquals(kept.getUid(), back.getUid());
    }

    @Test
    public void severalColoursAddOneProductEachUnderTheGoodsNumber() throws Exception {
        // Switches to the colour tab, so from here type and pick act on its fragment.
        tap(R.id.multi_color_tv);
        type(R.id.goodsNoEt, "ST-204");
        type(R.id.name_et, "Linen shirt");
        // Two colours, separated by a comma and a space, give two products.
        type(R.id.colors_et, "White, Blue");
        type(R.id.sell_price_et, "89");
        type(R.id.buy_price_et, "40");
        pickCategory();
        java.io.File photo = new java.io.File(app.getCacheDir(), "shirt.jpg");
        // A few bytes are written so the picked path points at a real file.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        java.util.ArrayList<String> photos = new java.util.ArrayList<>(Collections.singletonList(photo.getPath()));
        // The photo picker's answer carries the file path and a matching one-item id list.
        pick(R.id.fl_photo_add, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos)
                .putIntegerArrayListExtra("SELECTED_PHOTO_IDS", new java.util.ArrayList<>(Collections.singletonList(1))));
        tap(R.id.right_tv);
        await(screen::isFinishing);

        int sent = 0;
        for (JsonElement e : store.table("product")) {
            JsonObject row = e.getAsJsonObject();
            // Rows without attribute4 are skipped, since the goods number is sent in that field.
            if (row.has("attribute4") && "ST-204".equals(row.get("attribute4").getAsString())) {
                sent++;
                String name = row.get("name").getAsString();
                assertNotNull(ProductDao.getInstance().queryProduct("barcode=?", new String[]{row.get("barcode").getAsString()}));
                // The picture went up for each colour's product.
                assertNotNull(store.find("productimage", "barcode", row.get("barcode").getAsString()));
                // Each name is the product name followed by one of the colours.
                assertEquals(true, name.equals("Linen shirt White") || name.equals("Linen shirt Blue"));
            }
        }
        // Exactly two rows carry the goods number, one for each colour.
        assertEquals(2, sent);
    }

    @Test
    public void aTakenGoodsNumberOpensThatProductInsteadOfAdding() throws Exception {
        SdkProduct shirt = new SdkProduct(7001L);
        shirt.setBarcode("2000000007001");
        shirt.setName("Silk shirt");
        shirt.setEnable(1);
        shirt.setAttribute4("ST-300");
        // A product with goods number ST-300 is stored on the device first, so saving finds the
        // number taken.
        ProductDao.getInstance().saveProducts(new SdkProduct[]{shirt}, 0, false);
        tap(R.id.multi_color_tv);
        type(R.id.goodsNoEt, "ST-300");
        type(R.id.name_et, "Silk shirt");
        type(R.id.colors_et, "Red");
        type(R.id.sell_price_et, "120");
        type(R.id.buy_price_et, "60");
        pickCategory();
        tap(R.id.right_tv);

        androidx.fragment.app.DialogFragment warning = (androidx.fragment.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        // Confirming the warning starts the existing product's screen for a result instead of
        // adding a new one.
        warning.requireDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(7001L, ((SdkProduct) edit.getSerializableExtra("product")).getUid());
        // No product with ST-300 reached the server.
        assertEquals(null, store.find("product", "attribute4", "ST-300"));
    }

    /** A turned screen keeps one single-product form, with what was typed in it. */
    @Test
    public void aTurnedScreenKeepsItsOneForm() throws Exception {
        org.robolectric.android.controller.ActivityController<ProductAddNewActivity> turned = Robolectric.buildActivity(ProductAddNewActivity.class,
                new Intent(app, ProductAddNewActivity.class)).setup();
        screen = turned.get();
        type(R.id.name_et, "Oolong tea");
        // recreate destroys and rebuilds the activity as a rotation does, and the field is
        // reassigned so the helpers act on the new instance.
        screen = turned.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one single-product fragment exists after recreation, and it still holds the
        // typed name.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SingleProductAddFragment).count());
        assertEquals("Oolong tea", ((EditText) screen.getSupportFragmentManager().findFragmentByTag("SingleProductAddFragment")
                .requireView().findViewById(R.id.name_et)).getText().toString());
    }
}
