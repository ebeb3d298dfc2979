package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * The sale screen's QR pay (request 1065): the pay service's QR code of the sale; the customer's payment reported
 * by the service ends the sale, the ticket stored; a member picked with enough balance pays the sale from it; a cancel cancels the order at the service; no code, no pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class HysPayQrcodeTest {
    private ActivityController<MainActivity> sale;
    private ActivityController<PopHysPayQrcodeActivity> pay;
    private Store store;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        store = StandIns.server().store();
        // Signed in as the checkout tests are: the shop's pay methods (WeChat among them, which the pay service makes
        // QR codes for) synced, a cashier on duty.
        new CheckoutScreenTest().signedIn();
    }

    @After
    public void close() {
        if (pay != null) pay.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private JsonObject order() {
        return store.find("qrPays", "localOrderNo", "QR" + UserSession.sellingManager.externalOrderNo);
    }

    /** The cart holds two products; the sale screen's checkout bar opens the QR pay. */
    private PopHysPayQrcodeActivity start() {
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        UserSession.sellingManager.state.products.add(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "3"));
        UserSession.sellingManager.state.products.add(CheckoutScreenTest.line(store.find("product", "uid", "1005"), "1"));
        UserSession.sellingManager.calculate();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        sale.get().findViewById(R.id.ll_checkout_btn).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(sale.get()).getNextStartedActivityForResult();
        assertEquals(1065, opened.requestCode);
        pay = Robolectric.buildActivity(PopHysPayQrcodeActivity.class, opened.intent).setup();
        return pay.get();
    }

    /** The QR pay shows the sale's QR code. */
    private PopHysPayQrcodeActivity open() throws Exception {
        PopHysPayQrcodeActivity screen = start();
        waitFor(() -> {
            synchronized (store) {
                // This sale's wait (the store keeps the earlier tests' calls too), sent once its codes are shown.
                String no = "QR" + UserSession.sellingManager.externalOrderNo;
                return order() != null && store.calls().stream().anyMatch(c -> c.contains("WaitForUserPaying") && c.contains(no));
            }
        });
        // One code, WeChat's (the service makes none for cash or cards), for the sale's amount.
        assertEquals(0, UserSession.sellingManager.state.amount.compareTo(order().get("amount").getAsBigDecimal()));
        GridView codes = screen.findViewById(R.id.payment_gv);
        assertEquals(1, codes.getAdapter().getCount());
        View code = codes.getAdapter().getView(0, null, codes);
        assertNotNull(((ImageView) code.findViewById(R.id.qrcode_iv)).getDrawable());
        assertEquals(screen.getString(R.string.scan_weixin), ((TextView) code.findViewById(R.id.hint_tv)).getText().toString());
        return screen;
    }

    @Test
    public void thePaidOrderEndsTheSale() throws Exception {
        PopHysPayQrcodeActivity screen = open();
        assertFalse(screen.isFinishing());
        synchronized (store) {
            order().addProperty("payStatus", 3);
            order().addProperty("payMethodCode", 13);
        }
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT amount, json FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, UserSession.sellingManager.state.amount.compareTo(new java.math.BigDecimal(c.getString(0))));
            assertTrue(c.getString(1).contains("\"payMethodCode\":13"));
        }
    }

    @Test
    public void aMemberPickedWithEnoughBalancePaysFromIt() throws Exception {
        PopHysPayQrcodeActivity screen = open();
        ClickUtil.reset();
        screen.findViewById(R.id.customer_pay_tv).performClick();
        assertEquals(27, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        // The paid rows an earlier test of the class kept stay: this payment's own is waited for.
        CheckoutPresenter.createTable();
        long paidBefore = android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), CheckoutPresenter.TABLE, "status = 1");
        // Alice, her balance 150 (the sale is 12.50)
        CheckoutMemberSearchTest.pickMember(screen, "13800000001");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The member's payment is kept once the service has taken the ticket.
        waitFor(() -> android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), CheckoutPresenter.TABLE, "status = 1") > paidBefore);
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT json FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("\"payMethodCode\":2"));
        }
    }

    @Test
    public void noCodeMadeClosesThePopUp() throws Exception {
        JsonObject wechat = store.find("customerpaymethod", "code", "13");
        store.table("customerpaymethod").remove(wechat);
        try {
            PopHysPayQrcodeActivity screen = start();
            waitFor(screen::isFinishing);
            assertEquals(1, shadowOf(screen).getResultCode());
        } finally {
            store.table("customerpaymethod").add(wechat);
        }
    }

    @Test
    public void aCancelCancelsTheOrderAtTheService() throws Exception {
        PopHysPayQrcodeActivity screen = open();
        ClickUtil.reset();
        screen.findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) ((WarningDialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
        }
        waitFor(screen::isFinishing);
        assertEquals(4, order().get("payStatus").getAsInt());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
