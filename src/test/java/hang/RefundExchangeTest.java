/*
 * Robolectric tests on a tablet-sized configuration that reach the sale screen's refund mode and
 * then its refund/exchange list. Each test signs in through SaleScreenTest's setup. refundMode()
 * builds the sale screen, feeds it the menu's result and finds the RefundModeFragment. scan()
 * types a barcode as key events, and openList() follows the checkout click to the list activity.
 * Both screens share the selling state in UserSession.sellingManager, which the assertions read,
 * and @After tears down the controllers and resets that state.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.checkout.SellingData;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundExchangeListActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundModeFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import sale.SaleScreenTest;

/**
 * Exchanges: on a tablet the sale screen's menu turns it to the refund mode; a product
 * tapped there is returned, one scanned on the exchange side is taken in exchange, and the
 * refund/exchange list checks out what is left to pay (the returned line below zero).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class RefundExchangeTest {
    /**
     * These are fields so close() can destroy whichever screens a test reached. Either stays null
     * if the test stopped before building it.
     */
    private ActivityController<MainActivity> sale;
    private ActivityController<RefundExchangeListActivity> list;

    @Before
    public void signedIn() throws Exception {
        new SaleScreenTest().signedIn();
    }

    @After
    public void close() {
        // The list is destroyed before the sale screen that started it, and SellingManager.reset()
        // clears the shared selling state for the next test.
        if (list != null) list.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The sale screen whose menu answered "refund" (entry 2). */
    private RefundModeFragment refundMode() {
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Intent menu = new Intent();
        // receiveResult answers an activity started for result with this same intent, so the start
        // must come first. The extra menu 2 is what selects the refund mode.
        sale.get().startActivityForResult(menu, 7);
        shadowOf(sale.get()).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 2));
        idle();
        for (Fragment f : sale.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RefundModeFragment) return (RefundModeFragment) f;
        }
        // Null when no refund mode fragment was added; the caller asserts on it.
        return null;
    }

    private void scan(String code) {
        for (char c : code.toCharArray()) {
            // Only digit characters map correctly, since each is an offset from KEYCODE_0 ('7'
            // gives KEYCODE_7); any other character yields an unrelated key code.
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            sale.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            sale.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        // Enter ends the code, and idling the looper runs the work the scan posted before the
        // caller checks the screen.
        sale.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sale.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The list screen as the refund mode's checkout opens it. */
    private RefundExchangeListActivity openList(RefundModeFragment mode) {
        mode.requireView().findViewById(R.id.checkout_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sale.get()).getNextStartedActivityForResult();
        // Confirms the checkout started the list screen before that screen is built from the same
        // intent.
        assertEquals(RefundExchangeListActivity.class.getName(), started.intent.getComponent().getClassName());
        list = Robolectric.buildActivity(RefundExchangeListActivity.class, started.intent).setup();
        idle();
        return list.get();
    }

    @Test
    public void returnAndExchangeCheckOutWhatIsLeftToPay() {
        RefundModeFragment mode = refundMode();
        assertNotNull("the refund mode was not shown", mode);
        assertEquals(2, UserSession.sellingManager.sellType);
        ListView products = mode.requireView().findViewById(R.id.product_ls);
        // No row view is passed; the listener gets position 0 and the id 1001 of the product being
        // returned.
        products.performItemClick(null, 0, 1001L);
        idle();
        assertEquals("1.00 件 " + CurrencyConfig.symbol + "2.00", text(mode.requireView(), R.id.refund_info_tv));

        ClickUtil.reset();
        mode.requireView().findViewById(R.id.exchange_rb).performClick();
        scan("6900000000028");
        assertEquals("1.00 件", text(mode.requireView(), R.id.exchange_info_tv));

        RefundExchangeListActivity page = openList(mode);
        assertEquals("退1件，换1件", text(page.getWindow().getDecorView(), R.id.car_info_tv));
        // 1.5 is a net amount: the tea taken in exchange less the 2.00 refunded for the water.
        assertEquals("收款" + CurrencyConfig.symbol + "1.5", text(page.getWindow().getDecorView(), R.id.money_tv));
        page.findViewById(R.id.checkout_btn).performClick();
        ShadowActivity.IntentForResult checkout = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(15, checkout.requestCode);
        // The sale checked out: the tea taken in exchange, the water returned below zero.
        SellingData data = UserSession.sellingManager.state;
        assertEquals(2, data.products.size());
        assertEquals(1002L, data.products.get(0).getSdkProduct().getUid());
        // The returned water is the second line, with quantity -1, and that is how the checkout
        // amount comes to 1.5.
        assertEquals(-1, data.products.get(1).getQty().intValue());
        assertEquals(0, new BigDecimal("1.5").compareTo(data.amount));
    }

    /** Lowering a returned line asks for the permission the cashier lacks; raising it does not. */
    @Test
    public void loweringALineAsksForThePermission() {
        RefundModeFragment mode = refundMode();
        scan("6900000000011");
        scan("6900000000011");
        RefundExchangeListActivity page = openList(mode);
        RecyclerView rows = page.findViewById(R.id.product_rcv);
        // RecyclerView only creates its row views during layout, so a measure and layout pass is
        // needed before findViewByPosition can return a row.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        View row = rows.getLayoutManager().findViewByPosition(1);
        // The cashier lacks the permission, so lowering asks through an AuthDialogFragment, and
        // the return quantity stays at the 2 from the two scans.
        row.findViewById(R.id.subtract_iv).performClick();
        idle();
        boolean asked = false;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            asked |= f instanceof AuthDialogFragment;
        }
        assertTrue("no permission asked for", asked);
        assertEquals(2, UserSession.sellingManager.state.getTempReturnQty().intValue());

        ClickUtil.reset();
        row.findViewById(R.id.add_iv).performClick();
        idle();
        assertEquals(3, UserSession.sellingManager.state.getTempReturnQty().intValue());
        // Three returned at 2.00 each gives the -6 refund shown.
        assertEquals("退款" + CurrencyConfig.symbol + "-6", text(page.getWindow().getDecorView(), R.id.money_tv));
    }
}
