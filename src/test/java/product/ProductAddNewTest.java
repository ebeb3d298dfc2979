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
import app.config.UserSession;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddNewActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Issue 8, the new-product screen: a product filled in on the single tab is sent to the stand-in
 * server, stored on the till and handed back; the several-colour tab adds one product a colour
 * under one goods number.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAddNewTest {
    private Application app;
    private Store store;
    private ProductAddNewActivity screen;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        ApiConfig.commonParams.put("account", "demo");
        store = StandIns.server().store();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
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
        String tab = screen.findViewById(R.id.multi_color_tv).isActivated() ? "MultiProductAddFragment" : "SingleProductAddFragment";
        ((EditText) screen.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(id)).setText(text);
    }

    private void pickCategory() {
        String tab = screen.findViewById(R.id.multi_color_tv).isActivated() ? "MultiProductAddFragment" : "SingleProductAddFragment";
        ClickUtil.reset();
        screen.getSupportFragmentManager().findFragmentByTag(tab).requireView().findViewById(R.id.ctg_ll).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        SdkCategory drinks = new SdkCategory(101L);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("categoryOption", option));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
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
        tap(R.id.right_tv);
        await(screen::isFinishing);

        JsonObject sent = store.find("product", "barcode", "6900000000017");
        assertNotNull(sent);
        assertEquals("Oolong tea", sent.get("name").getAsString());
        assertEquals(101L, sent.get("categoryUid").getAsLong());
        SdkProduct kept = ProductDao.getInstance().queryProduct("barcode=?", new String[]{"6900000000017"});
        assertNotNull(kept);
        assertEquals("Oolong tea", kept.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SdkProduct back = (SdkProduct) shadowOf(screen).getResultIntent().getSerializableExtra("sdkProduct");
        assertEquals(kept.getUid(), back.getUid());
    }

    @Test
    public void severalColoursAddOneProductEachUnderTheGoodsNumber() throws Exception {
        tap(R.id.multi_color_tv);
        type(R.id.goodsNoEt, "ST-204");
        type(R.id.name_et, "Linen shirt");
        type(R.id.colors_et, "White, Blue");
        type(R.id.sell_price_et, "89");
        type(R.id.buy_price_et, "40");
        pickCategory();
        tap(R.id.right_tv);
        await(screen::isFinishing);

        int sent = 0;
        for (JsonElement e : store.table("product")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("attribute4") && "ST-204".equals(row.get("attribute4").getAsString())) {
                sent++;
                String name = row.get("name").getAsString();
                assertNotNull(ProductDao.getInstance().queryProduct("barcode=?", new String[]{row.get("barcode").getAsString()}));
                assertEquals(true, name.equals("Linen shirt White") || name.equals("Linen shirt Blue"));
            }
        }
        assertEquals(2, sent);
    }
}
