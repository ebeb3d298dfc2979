/*
 * Edits colour-size variants held in UserSession.colorSizeProducts through
 * PopColorSizeBatchEditActivity. @Before puts in a cashier and three variants, Red S, Red M and
 * Blue S, each selling at 50, bought at 80 with stock 5. The intentTypeSetting extra chooses the
 * mode: 2 with colour and size lists edits in batch, 4 with a position edits one variant. Helpers
 * tap through the keypad and answer the colour picker by hand, and the tests read the variants
 * back from the shared list.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSizeBatchEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Colours and sizes: the batch pop-up writes prices and stock into the colour-size
 * variants being edited, narrowed by the colour picked, and edits one variant through its margin.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSizeBatchEditTest {

    @Before
    public void cashierWithStockAndBuyPrices() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setSdkCashierAuths(Arrays.asList(1369619075620503731L, 1376879633495704861L));
        UserSession.cashierData = new CashierData(cashier);
        // The list is rebuilt for each test, since the pop-up writes into these Product objects in
        // place.
        UserSession.colorSizeProducts = new ArrayList<>(Arrays.asList(variant("Red", "S"), variant("Red", "M"), variant("Blue", "S")));
    }

    /**
     * Every variant starts with the same values, so one the batch skips still shows 50, 80 and 5.
     */
    private static Product variant(String color, String size) {
        SdkProduct p = new SdkProduct();
        p.setAttribute1(color);
        p.setAttribute2(size);
        p.setSellPrice(new BigDecimal("50"));
        p.setBuyPrice(new BigDecimal("80"));
        p.setStock(new BigDecimal("5"));
        return new Product(p, null);
    }

    private static SdkProductColorSize named(String name) {
        SdkProductColorSize cs = new SdkProductColorSize();
        cs.setName(name);
        return cs;
    }

    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            ClickUtil.reset();
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idles after setup so work posted while the pop-up starts has run before it is tapped.
     */
    private static PopColorSizeBatchEditActivity start(Intent intent) {
        PopColorSizeBatchEditActivity activity = Robolectric.buildActivity(PopColorSizeBatchEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks the entry at index of the colour list the pop-up hands to the picker. */
    @SuppressWarnings("unchecked")
    private static void pickColor(PopColorSizeBatchEditActivity activity, int index) {
        tap(activity, R.id.colorRl);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The picker gets the colour list in the data extra and is answered with the entry at
        // index; in the tests index 0 is all colours and index 1 Red, so an all-colours entry
        // comes ahead of the colours passed in.
        ArrayList<SdkProductColorSize> colors = (ArrayList<SdkProductColorSize>) picker.getSerializableExtra("data");
        Intent result = new Intent().putExtra("intentType", 1).putExtra("intentSelected", colors.get(index));
        shadow.receiveResult(picker, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopColorSizeBatchEditActivity batchByColorAndSize() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopColorSizeBatchEditActivity.class);
        intent.putExtra("intentTypeSetting", 2);
        intent.putExtra("colorSelected", new ArrayList<>(Arrays.asList(named("Red"), named("Blue"))));
        intent.putExtra("sizeSelected", new ArrayList<>(Arrays.asList(named("S"), named("M"))));
        return start(intent);
    }

    private static void typePricesAndStock(PopColorSizeBatchEditActivity activity) {
        // A new buy price clears the sell price, so the buy price goes first.
        tap(activity, R.id.buyPriceInputLl, R.id.num_4);
        // Keypad entries: buy price 4, sell price 9, stock 7, then ok_btn applies them.
        tap(activity, R.id.sell_price_ll, R.id.num_9);
        tap(activity, R.id.stockInputLl, R.id.num_7, R.id.ok_btn);
    }

    @Test
    public void setsPricesAndStockOfThePickedColourOnly() {
        PopColorSizeBatchEditActivity activity = batchByColorAndSize();
        // Index 1 of the picker's list is Red.
        pickColor(activity, 1);
        assertEquals("Red", ((TextView) activity.findViewById(R.id.colorTv)).getText().toString());
        typePricesAndStock(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        for (Product p : UserSession.colorSizeProducts) {
            boolean red = "Red".equals(p.getSdkProduct().getAttribute1());
            // Both Red variants take 9, 4 and 7; Blue S keeps 50, 80 and 5.
            assertEquals(red ? "9" : "50", p.getSdkProduct().getSellPrice().toPlainString());
            assertEquals(red ? "4" : "80", p.getSdkProduct().getBuyPrice().toPlainString());
            assertEquals(red ? "7" : "5", p.getSdkProduct().getStock().toPlainString());
        }
    }

    @Test
    public void allColoursPickedChangesEveryVariant() {
        PopColorSizeBatchEditActivity activity = batchByColorAndSize();
        // Index 0 is the all-colours entry.
        pickColor(activity, 0);
        assertEquals(activity.getString(R.string.all_color), ((TextView) activity.findViewById(R.id.colorTv)).getText().toString());
        typePricesAndStock(activity);

        for (Product p : UserSession.colorSizeProducts) {
            assertEquals("9", p.getSdkProduct().getSellPrice().toPlainString());
        }
    }

    @Test
    public void editsOneVariantThroughItsGrossMargin() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopColorSizeBatchEditActivity.class);
        // Position 2 is Blue S.
        intent.putExtra("intentTypeSetting", 4);
        intent.putExtra("position", 2);
        PopColorSizeBatchEditActivity activity = start(intent);
        // A margin of 20 works the sell price back from the buy price of 80: 80 / (1 - 0.20) =
        // 100, and the multiple shown is 100 / 80 = 1.25.
        tap(activity, R.id.gross_margin_ll, R.id.num_2, R.id.num_0);

        assertEquals("100", ((TextView) activity.findViewById(R.id.sellprice_et)).getText().toString());
        assertEquals("1.25", ((TextView) activity.findViewById(R.id.multiple_et)).getText().toString());
        tap(activity, R.id.ok_btn);
        // This mode finishes with result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(0, new BigDecimal("100").compareTo(UserSession.colorSizeProducts.get(2).getSdkProduct().getSellPrice()));
        // Variant 0 keeps its sell price of 50.
        assertEquals("50", UserSession.colorSizeProducts.get(0).getSdkProduct().getSellPrice().toPlainString());
    }
}
