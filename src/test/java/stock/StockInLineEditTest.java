/*
 * Checks that editing a stock-in line's quantity and buy price in its pop-up reaches the committed
 * flow. The setup matches StockInTest's: StandIns is started, a cashier with four authorities and
 * a user go into UserSession, and every product row of the StandIns server store is copied into
 * the local product table. The test scans a barcode into FlowListNewActivity, opens the line's
 * pop-up, types 12 and 1.5 on its keypad, hands the pop-up's result back to the list and commits.
 * It then compares the last stockFlows entry and product 1001's stock in the store.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * A stock-in line's quantity pop-up (PopProductCheckActivity) changes the line's quantity
 * and buy price; the committed flow carries them and the server's stock rises by the new quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInLineEditTest {
    /** Authorities: stock in at once, submit for confirmation, see buy prices, edit prices. */
    private static final long STOCK_IN = 1356752396878970742L;
    private static final long SUBMIT = 1393235742745002816L;
    private static final long BUY_PRICES = 1376879633495704861L;
    private static final long EDIT_PRICE = 1350603183915852799L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        cashier.setSdkCashierAuths(Arrays.asList(STOCK_IN, SUBMIT, BUY_PRICES, EDIT_PRICE));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        // The selling manager's temporary products are static, so they are cleared to start each
        // test with no lines.
        UserSession.sellingManager.tempProducts.clear();
        // Each store product is upserted into the local table with enable forced to 1; INSERT OR
        // REPLACE keeps a second run from failing on an existing uid. Prices and stock are bound
        // as the strings taken from the JSON.
        for (com.google.gson.JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
    }

    /**
     * Clicks each keypad view in order, then idles the main looper once so posted updates land
     * before the caller reads the screen; num_1, num_dot, num_5 enters 1.5.
     */
    private static void type(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog of the first DialogFragment that has one, or fails the test when none is
     * shown.
     */
    private static Dialog shownDialog(FlowListNewActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void aLineEditedInThePopUpIsStockedInWithItsQuantityAndPrice() throws Exception {
        Store store = StandIns.server().store();
        JsonObject water = store.find("product", "uid", "1001");
        BigDecimal stockBefore = water.get("stock").getAsBigDecimal();

        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        // The barcode is typed as key events, each digit c mapped to KEYCODE_0 + (c - '0'), so '6'
        // gives KEYCODE_6; the mapping expects digits only, and Enter ends the scan.
        for (char c : "6900000000011".toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the line opens the quantity pop-up for it.
        RecyclerView lines = list.findViewById(R.id.product_ls);
        // Rows are created only by a layout pass, so the list is measured and laid out before its
        // first row is clicked.
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        lines.getChildAt(0).performClick();
        // The pop-up is started for a result; its intent is kept so the same intent both builds
        // the pop-up and carries the result back.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PopProductCheckActivity.class.getName(), opened.getComponent().getClassName());

        PopProductCheckActivity popUp = Robolectric.buildActivity(PopProductCheckActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Quantity 12, then a buy price of 1.5 (below the sale price, so no price warning).
        popUp.findViewById(R.id.current_stock_ll).performClick();
        type(popUp, R.id.num_1, R.id.num_2);
        // Tapping current_price_ll moves keypad input from the quantity to the price, so the order
        // of taps decides which field each digit reaches; only the quantity is checked on screen,
        // and the price is checked in the stored flow.
        popUp.findViewById(R.id.current_price_ll).performClick();
        type(popUp, R.id.num_1, R.id.num_dot, R.id.num_5);
        assertEquals("12", ((TextView) popUp.findViewById(R.id.current_stock_tv)).getText().toString());
        // Waits 600 ms of real time before OK, past the 500 ms in which a tap after the last one
        // counted is dropped.
        Thread.sleep(600);
        type(popUp, R.id.ok_btn);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(popUp.isFinishing());
        // Robolectric does not pass results between activities, so the pop-up's result code and
        // intent are handed to the list by hand; the subtotal then reads item count and quantity,
        // "1 items, 12".
        shadowOf(list).receiveResult(opened, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 items, 12", ((TextView) list.findViewById(R.id.subtotal_tv)).getText().toString());

        // A second 600 ms pause, so the stock-in tap is not dropped as too soon after OK.
        Thread.sleep(600);
        list.findViewById(R.id.in_stock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownDialog(list).findViewById(R.id.ok_btn).performClick();
        StockInTest.waitFor(list::isFinishing);

        JsonArray flows = store.table("stockFlows");
        // The last stockFlows entry is taken as the flow just sent, and its first in-item as the
        // edited line.
        JsonObject item = flows.get(flows.size() - 1).getAsJsonObject()
                .getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        // BigDecimals are compared with compareTo so scale does not matter: 12 and 12.00 both give
        // 0.
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(12)));
        assertEquals(0, item.get("buyPrice").getAsBigDecimal().compareTo(new BigDecimal("1.5")));
        // water is the store's product object read before the run, so this expects the store to
        // have raised that same object's stock by 12.
        assertEquals(0, water.get("stock").getAsBigDecimal().compareTo(stockBefore.add(new BigDecimal(12))));
    }
}
