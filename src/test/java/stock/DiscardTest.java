package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputExtActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * A discard list (as the discard pop-up leaves it) is confirmed with a remark: the
 * stand-in service keeps the discard with its reason and its stock falls, the local stock falls,
 * and the discard slip prints.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscardTest {
    /** Authority to confirm a discard at once (the second choice of the remark screen). */
    private static final long CONFIRM_DISCARD = 1618890091548638272L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        // The cashier holds only this one authority.
        cashier.setSdkCashierAuths(Collections.singletonList(CONFIRM_DISCARD));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        // tempProducts is static session state, so it is cleared before each test puts its lines
        // in.
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.sellType = 7;
        for (com.google.gson.JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing,
            // and every copied product is enabled.
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
    }

    @Test
    public void confirmedDiscardLeavesTheStockAndPrints() throws Exception {
        Store store = StandIns.server().store();
        // Records the printer output so far; only what comes after it is checked.
        String printedBefore = StandIns.printer().received();
        JsonObject tea = store.find("product", "uid", "1002");
        BigDecimal serverStockBefore = tea.get("stock").getAsBigDecimal();
        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(1002L);
        // Records the local stock before the discard, the base of the local -3 check.
        BigDecimal localStockBefore = sdkProduct.getStock();

        // Builds a line of 3 units of product 1002 with reason 51, whose detail is Broken bottle.
        Product line = new Product(sdkProduct, new BigDecimal(3));
        SyncDiscardReason reason = new SyncDiscardReason();
        reason.setUid(51L);
        reason.setDetail("Broken bottle");
        line.setSyncDiscardReason(reason);
        // The list screen built next shows the lines held in tempProducts.
        UserSession.sellingManager.tempProducts.add(line);

        DiscardProductListActivity activity = Robolectric.buildActivity(DiscardProductListActivity.class).setup().get();
        activity.findViewById(R.id.fun1_btn).performClick();
        // Advances the main looper by 200 ms, so delayed work queued by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ShadowActivity shadow = shadowOf(activity);
        Intent remark = shadow.getNextStartedActivity();
        assertEquals(CommRemarkInputExtActivity.class.getName(), remark.getComponent().getClassName());
        // The remark screen's second button (confirm the discard) answers RESULT_CANCELED.
        shadow.receiveResult(remark, Activity.RESULT_CANCELED, new Intent().putExtra("remark", "dropped in the store"));
        StockInTest.waitFor(activity::isFinishing);

        JsonArray discards = store.table("discards");
        // Takes the last element, the discard this test added.
        JsonObject discard = discards.get(discards.size() - 1).getAsJsonObject();
        assertEquals(2, discard.get("submitType").getAsInt());
        assertEquals("dropped in the store", discard.get("remarks").getAsString());
        JsonObject item = discard.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1002, item.get("productUid").getAsLong());
        // The reason goes up as its detail text, not as its uid 51.
        assertEquals("Broken bottle", item.get("reason").getAsString());
        // The server stock falls by the 3 discarded; a stock of 50 would become 47.
        assertEquals(0, tea.get("stock").getAsBigDecimal().compareTo(serverStockBefore.subtract(new BigDecimal(3))));
        assertEquals(0, ProductDao.getInstance().findProductByUid(1002L).getStock()
                .compareTo(localStockBefore.subtract(new BigDecimal(3))));

        String[] printed = {""};
        // Polls the printer until the slip's product name shows; the IOException from received()
        // is wrapped because the lambda cannot throw checked exceptions.
        StockInTest.waitFor(() -> {
            try {
                // substring drops the earlier output, so only this slip is searched.
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Green tea");
        });
        // The remark typed on the remark screen is printed on the slip.
        assertTrue(printed[0].contains("dropped in the store"));
    }
    /** A line's photo: its preview's confirm opens the photo picker, whose photo becomes the line's discard photo. */
    @Test
    public void linePhotoIsPickedThroughItsPreview() throws Exception {
        Product line = new Product(ProductDao.getInstance().findProductByUid(1002L), new BigDecimal(1));
        UserSession.sellingManager.tempProducts.add(line);
        org.robolectric.android.controller.ActivityController<DiscardProductListActivity> controller =
                Robolectric.buildActivity(DiscardProductListActivity.class).setup();
        DiscardProductListActivity activity = controller.get();
        android.widget.ListView lines = activity.findViewById(R.id.discard_list_view);
        // getView builds the first row straight from the adapter, so no layout pass is needed
        // before clicking its photo icon.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.discard_iv).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        // The preview is started for a result with request code 325.
        assertEquals(325, preview.requestCode);

        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.product.DiscardPhotoPreviewActivity> previewController =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.DiscardPhotoPreviewActivity.class, preview.intent).setup();
        // The preview's confirm sets RESULT_OK, which the next lines hand back to the list.
        previewController.get().findViewById(R.id.tvConfirm).performClick();
        ShadowActivity previewShadow = shadowOf(previewController.get());
        assertEquals(Activity.RESULT_OK, previewShadow.getResultCode());
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, previewShadow.getResultIntent());

        // That result makes the list start the photo picker with request code 79.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(79, picker.requestCode);
        // The picker answers with one path in SELECTED_PHOTOS, which the list stores on the line
        // object itself.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(Collections.singletonList("/sdcard/broken.jpg"))));
        assertEquals("/sdcard/broken.jpg", line.getDiscardPhoto());

        previewController.pause().stop().destroy();
        // Empties the shared list between the two teardowns.
        UserSession.sellingManager.tempProducts.clear();
        controller.pause().stop().destroy();
    }
}
