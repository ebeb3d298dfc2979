/*
 * Drives the cart list screen and the order screen's draft helpers under Robolectric. The shared
 * state is the cart in UserSession.sellingManager, which each test fills before it opens a screen.
 * The tests add lines through dish(), build the activity and let the main looper run. They then
 * tap views and check the widgets and sellingManager.state for counts, amounts, the remark and the
 * result. The cart and SellingManager are static, so close() must run after every test to clear
 * them, and the screen controller is torn down there too.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import dao.TemporaryOrderDao;
import evvovel.ShoppingCarSyncKt;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: the dish cart lists the order's lines with their count and amount; + and - change a line, clearing asks first. */
@RunWith(RobolectricTestRunner.class)
public class PopShoppingCarListTest {
    /**
     * Only the tests that open the cart screen set this. JUnit makes a new instance for each test,
     * so it stays null in the draft test, which is why close() checks it.
     */
    private ActivityController<EvvoVelPopShoppingCarListActivity> controller;

    /**
     * Runs every task queued on the main looper, so posted list refreshes and dialog shows have
     * happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a cart line: a product with this uid, name and sell price, stock fixed at 50, wrapped
     * with the quantity. Price and qty are decimal strings, so "12" and "2" give a line worth 24.
     */
    private static Product dish(long uid, String name, String price, String qty) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName(name);
        p.setSellPrice(new BigDecimal(price));
        p.setStock(new BigDecimal("50"));
        return new Product(p, new BigDecimal(qty));
    }

    @After
    public void close() {
        // Pause, stop and destroy run in that order to take the activity down its lifecycle before
        // the shared cart is reset.
        if (controller != null) controller.pause().stop().destroy();
        // Static cart state is cleared here and on the next line; left in place, it would carry
        // lines into the next test's counts.
        SellingManager.reset();
        UserSession.sellingManager.resetCart();
    }

    @Test
    public void theCartListsChangesAndClearsItsLines() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Worked numbers for the checks below: noodles 2 × 12 = 24 and tea 1 × 3 = 3, so the
        // screen should show 3 items and 27 in all.
        UserSession.sellingManager.addProduct(dish(91, "Noodles", "12", "2"));
        UserSession.sellingManager.addProduct(dish(92, "Tea", "3", "1"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelPopShoppingCarListActivity.class);
        // setup() takes the activity through create, start and resume, so its views exist when
        // they are found below.
        controller = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class, intent).setup();
        EvvoVelPopShoppingCarListActivity cart = controller.get();
        idle();

        ListView list = cart.findViewById(R.id.product_ls);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("3", ((TextView) cart.findViewById(R.id.total_cnt_tv)).getText().toString());
        // The expected text is built from the currency symbol, a space and NumberUtil2's
        // formatting of 27, so the check does not depend on how the amount is rounded or padded.
        assertEquals(CurrencyConfig.symbol + " " + NumberUtil2.formatNumber(new BigDecimal("27")),
                ((TextView) cart.findViewById(R.id.total_amount_tv)).getText().toString());

        // + on the noodles, - on the tea (one step: the tea leaves the cart).
        View noodles = list.getAdapter().getView(0, null, list);
        // ClickUtil is reset before each tap so that click state left by an earlier tap cannot
        // stop this one from counting.
        ClickUtil.reset();
        noodles.findViewById(R.id.add_iv).performClick();
        idle();
        // The tea's row view is taken only after the noodles tap has run, so it is bound to the
        // cart as it stands then.
        View tea = list.getAdapter().getView(1, null, list);
        ClickUtil.reset();
        tea.findViewById(R.id.subtract_iv).performClick();
        idle();
        // After the taps, noodles are at 3 (3 × 12 = 36) and the tea went from 1 to 0, so one line
        // remains. The test checks this both in the state and in the list.
        assertEquals(1, UserSession.sellingManager.state.products.size());
        assertEquals(0, UserSession.sellingManager.state.products.get(0).getQty().compareTo(new BigDecimal("3")));
        // The list is looked up again because its adapter content changed after the taps.
        list = cart.findViewById(R.id.product_ls);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.qty_et)).getText().toString());
        assertEquals(CurrencyConfig.symbol + " " + NumberUtil2.formatNumber(new BigDecimal("36")),
                ((TextView) cart.findViewById(R.id.total_amount_tv)).getText().toString());

        // Clearing asks first; its OK answers RESULT_OK (the caller empties the cart).
        cart.findViewById(R.id.clear_tv).performClick();
        idle();
        // The warning dialog is looked up among the activity's fragments. If none is shown,
        // warning stays null and the tap below throws, which fails the test.
        WarningDialogFragment warning = null;
        for (Fragment f : cart.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) warning = (WarningDialogFragment) f;
        }
        warning.getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        // Only a finishing activity with RESULT_OK is checked here; the cart itself is not emptied
        // by this screen in the test.
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }

    /** The order's remark typed from the cart goes with the cart to be ordered. */
    @Test
    public void theRemarkTypedInTheCartGoesWithIt() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.sellingManager.addProduct(dish(91, "Noodles", "12", "1"));
        controller = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), EvvoVelPopShoppingCarListActivity.class)).setup();
        EvvoVelPopShoppingCarListActivity cart = controller.get();
        // The remark tap starts an activity for result. The test answers it itself with "Birthday"
        // under the "remark" extra.
        cart.findViewById(R.id.remark_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult remark = shadowOf(cart).getNextStartedActivityForResult();
        shadowOf(cart).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "Birthday"));
        cart.findViewById(R.id.checkout_btn).performClick();

        // The checkout tap must both finish with result code 99 and leave the received remark in
        // the cart state.
        assertEquals(99, shadowOf(cart).getResultCode());
        assertEquals("Birthday", UserSession.sellingManager.state.remark);
    }

    /** The table's order draft: the cart kept under the table state, added back to a later cart; an empty cart drops it. */
    @Test
    public void theDraftKeepsTheCartOfTheTable() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The order screen is opened for table status 77, and the draft calls below take this
        // screen as their argument.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelTakeOrderActivity.class).putExtra("tableStatusUid", 77L);
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, intent).setup().get();
        Product dumplings = dish(93, "Dumplings", "8", "2");
        dumplings.setRemarks("No garlic");
        UserSession.sellingManager.addProduct(dumplings);
        ShoppingCarSyncKt.saveTemporaryOrder(order);
        // The draft is stored under the table status uid, which is queried here as the text "77".
        assertEquals(1, TemporaryOrderDao.getInstance().query("tableStatusUid=?", new String[]{"77"}).size());

        UserSession.sellingManager.resetCart();
        // The cart has just been emptied, so the one line restored from the draft must come back
        // whole: uid 93, quantity 2 and its remark.
        ShoppingCarSyncKt.restoreTemporaryOrderProducts(order);
        assertEquals(1, UserSession.sellingManager.state.products.size());
        Product back = UserSession.sellingManager.state.products.get(0);
        assertEquals(93, back.getSdkProduct().getUid());
        assertEquals(0, back.getQty().compareTo(new BigDecimal("2")));
        assertEquals("No garlic", back.getRemarks());

        UserSession.sellingManager.resetCart();
        // Saving again with an empty cart must remove the stored draft for table 77 rather than
        // keep an empty one.
        ShoppingCarSyncKt.saveTemporaryOrder(order);
        assertEquals(0, TemporaryOrderDao.getInstance().query("tableStatusUid=?", new String[]{"77"}).size());
    }
}
