/*
 * Tests the cart line pop-ups on a line for a product named Phone, priced 10 in quantity one. The
 * setup signs in cashier 7001 with no authorities and a lowest discount of 80, empties the cart
 * and builds that line. Each discount test opens PopProductDiscountActivity with the line, sleeps
 * 600 ms and types on the keypad through tap. In those tests 85 percent finishes the screen with
 * the changed line as its result, 70 leaves it open behind an authorization dialog, and a price
 * cut passes once that dialog is filled with a second cashier's credentials. The serial number
 * test seeds productsn rows and checks that each picked serial becomes its own cart line.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.main.PopProductDiscountActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSnSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A cart line's discount is typed on the discount pop-up within the cashier's lowest
 * discount (below it an authorization is asked for), and serial numbers picked for a product
 * become cart lines of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CartLinePopupTest {
    /**
     * Rebuilt by the setup before every test; a test may change its product before opening a
     * screen, as the free-product test sets the price to 0.
     */
    private Product line;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        cashier.setSdkCashierAuths(new ArrayList<>());
        // 80 is the lowest percent this cashier may give alone: 85 is accepted without a prompt,
        // while 70 brings up the authorization dialog.
        cashier.setLowestDiscount(80);
        UserSession.cashierData = new CashierData(cashier);
        // The shared cart is emptied so that the serial number test's line count starts at zero.
        UserSession.sellingManager.resetCart();
        SdkProduct phone = new SdkProduct();
        phone.setUid(1001L);
        phone.setName("Phone");
        phone.setSellPrice(new BigDecimal("10"));
        line = new Product(phone, BigDecimal.ONE);
    }

    /**
     * Taps each view in the order given and idles the main looper after every tap, so each
     * keypress is handled before the next one.
     */
    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * True when any DialogFragment has a live dialog; the tests use this as the sign that an
     * authorization was asked for.
     */
    private static boolean dialogShown(PopProductDiscountActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return true;
        }
        return false;
    }

    /**
     * The intent comes from ActivityNavigator by the screen's path, and the shared line is
     * attached as the product extra.
     */
    private Intent discountIntent() {
        Intent intent = ActivityNavigator.intentFor(ApplicationProvider.getApplicationContext(), "activity.main.PopProductDiscountActivity");
        intent.putExtra("product", line);
        return intent;
    }

    @Test
    public void discountWithinTheCashiersLimitComesBackOnTheLine() throws Exception {
        ActivityController<PopProductDiscountActivity> c = Robolectric.buildActivity(PopProductDiscountActivity.class, discountIntent()).setup();
        PopProductDiscountActivity activity = c.get();
        Thread.sleep(600); // the keyboard drops an OK tapped within moments of the last one
        tap(activity, R.id.discount_percent_ll, R.id.num_8, R.id.num_5);
        // In percent mode, 8 then 5 reads as 85 percent, and 10 x 0.85 shows 8.5 as the price
        // after discount.
        assertEquals("8.5", ((android.widget.TextView) activity.findViewById(R.id.price_after_discount_tv)).getText().toString());
        tap(activity, R.id.ok_btn);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Product result = (Product) shadow.getResultIntent().getSerializableExtra("product");
        // The line comes back with manual discount 85 and discount type 0, the type that goes with
        // a percent typed in percent mode.
        assertEquals(0, result.getManualDiscount().compareTo(new BigDecimal("85")));
        assertEquals(0, result.getManualDiacountType());
    }

    @Test
    public void discountBelowTheCashiersLimitAsksForAuthorization() throws Exception {
        PopProductDiscountActivity activity = Robolectric.buildActivity(PopProductDiscountActivity.class, discountIntent()).setup().get();
        Thread.sleep(600); // the keyboard drops an OK tapped within moments of the last one
        // 70 is below the cashier's limit of 80, so OK brings up the dialog and the screen does
        // not finish.
        tap(activity, R.id.discount_percent_ll, R.id.num_7, R.id.num_0, R.id.ok_btn);

        assertFalse(activity.isFinishing());
        assertTrue(dialogShown(activity));
    }

    @Test
    public void priceCutAuthorizedByAnotherCashierComesBackOnTheLine() throws Exception {
        // With the cashier's lowest price set to 1, the cut from 10 to 8.5 goes through the
        // authorization dialog. The loop below fills that dialog.
        UserSession.cashierData.getLoginCashier().setLowestPrice(BigDecimal.ONE);
        // Seeds a second, enabled cashier whose job number and password are both 1001, the values
        // typed into the dialog below.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO cashier (uid, name, jobNumber, password, enable) VALUES (?,?,?,?,?)",
                new Object[]{7002L, "Bob", "1001", "1001", 1});
        PopProductDiscountActivity activity = Robolectric.buildActivity(PopProductDiscountActivity.class, discountIntent()).setup().get();
        Thread.sleep(600); // the keyboard drops an OK tapped within moments of the last one
        tap(activity, R.id.discount_percent_ll, R.id.num_8, R.id.num_5, R.id.ok_btn); // a cut of 1.5
        // Every fragment holding a live dialog is filled with account 1001 and password 1001 and
        // confirmed; fragments without a dialog are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() == null) continue;
            android.app.Dialog auth = ((DialogFragment) f).getDialog();
            ((android.widget.EditText) auth.findViewById(R.id.account_et)).setText("1001");
            ((android.widget.EditText) auth.findViewById(R.id.password_et)).setText("1001");
            auth.findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        Product result = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        // After authorization the line carries the same 85 that was typed, just as when no
        // authorization was needed.
        assertEquals(0, result.getManualDiscount().compareTo(new BigDecimal("85")));
    }

    @Test
    public void aPriceTypedForAFreeProductKeepsItsDiscount() throws Exception {
        // A sell price of 0 leaves no ratio between a typed price and the original price.
        line.getSdkProduct().setSellPrice(BigDecimal.ZERO);
        PopProductDiscountActivity activity = Robolectric.buildActivity(PopProductDiscountActivity.class, discountIntent()).setup().get();
        Thread.sleep(600); // the keyboard drops an OK tapped within moments of the last one
        // In price mode 5 is typed against a price of 0; the line keeps manual discount 100
        // instead of a share computed against zero.
        tap(activity, R.id.price_after_discount_ll, R.id.num_5, R.id.ok_btn);

        assertTrue(activity.isFinishing());
        Product result = (Product) shadowOf(activity).getResultIntent().getSerializableExtra("product");
        assertEquals(0, result.getManualDiscount().compareTo(new BigDecimal("100")));
    }

    @Test
    public void pickedSerialNumbersBecomeCartLines() {
        // Deletes every productsn row first, so only the three rows below exist for product 1001.
        DatabaseHelper.getDatabase().execSQL("DELETE FROM productsn");
        // Each row holds a uid, a serial and a state; SN-A and SN-B have state 1, and SN-C has
        // state 2.
        for (Object[] row : new Object[][]{{1L, "SN-A", 1}, {2L, "SN-B", 1}, {3L, "SN-C", 2}}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productsn (uid, productUid, sn, state) VALUES (?,?,?,?)",
                    new Object[]{row[0], 1001L, row[1], row[2]});
        }
        Intent intent = ActivityNavigator.intentFor(ApplicationProvider.getApplicationContext(), "activity.main.PopProductSnSelectActivity");
        intent.putExtra("product", line);
        PopProductSnSelectActivity activity = Robolectric.buildActivity(PopProductSnSelectActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.snLv);
        assertEquals(2, list.getAdapter().getCount()); // the sold one (state 2) is not offered
        // Both offered serials are picked before OK is tapped.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        tap(activity, R.id.okBtn);

        assertTrue(activity.isFinishing());
        // Each picked serial becomes its own cart line in picking order, and the cart's total
        // quantity is 2.
        assertEquals(2, UserSession.sellingManager.state.products.size());
        assertEquals("SN-A", UserSession.sellingManager.state.products.get(0).getProductSn());
        assertEquals("SN-B", UserSession.sellingManager.state.products.get(1).getProductSn());
        assertEquals(0, UserSession.sellingManager.state.qty.compareTo(new BigDecimal(2)));
    }
}
