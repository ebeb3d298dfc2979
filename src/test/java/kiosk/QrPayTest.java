package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.checkout.CheckoutPresenter;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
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
 * The kiosk's checkout opens the QR pay screen: the sale's amount and its QR code; the order stays open until the pay service
 * reports it paid; a pay code from the scanner goes to the pay service, whose refusal shows. In order-only mode the checkout
 * opens the order confirmation instead.
 */
@RunWith(RobolectricTestRunner.class)
public class QrPayTest {
    private ActivityController<HysMainActivity> home;
    private ActivityController<HysNewPayQrcodeActivity> pay;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        UserSession.currentUser = user;
        UserSession.ticketStore = new ValririoAccount("demo", "123456", true);
        Store store = StandIns.server().store();
        for (JsonElement e : store.table("category")) {
            JsonObject c = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO category (uid, parentUid, name, enable) VALUES (?,?,?,?)",
                    new Object[]{c.get("uid").getAsLong(), c.get("parentUid").getAsLong(), c.get("name").getAsString(), c.get("enable").getAsInt()});
        }
        // Category options come from StandIns' demo rows, not from the server store like the other
        // tables.
        for (JsonElement e : StandIns.demoRows("categoryoption")) {
            JsonObject o = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO categoryoption (uid, categoryUid) VALUES (?,?)",
                    new Object[]{o.get("uid").getAsLong(), o.get("categoryUid").getAsLong()});
        }
        for (JsonElement e : store.table("product")) {
            JsonObject p = e.getAsJsonObject();
            // Prices and stock are passed as the JSON strings, not as numbers.
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), p.get("enable").getAsInt()});
        }
        // The shop's one pay method: WeChat, paid by its QR code.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO customerpaymethod (code, name, apiName, enable) VALUES (?,?,?,?)",
                new Object[]{13, "WeChat", "wxpay", 1});
        // Reloaded after the pay method row is inserted, so the session sees WeChat.
        UserSession.reloadPayMethods();
    }

    @After
    public void close() {
        // Closed in the reverse order of creation, pay screen first; each only if it was built.
        if (pay != null) pay.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
    }

    /** Runs the main looper (advanced by ms) until the stand-in server's answers have come back. */
    private static void idle(long ms) throws InterruptedException {
        // Twenty rounds, each advancing the looper by ms/20+1 and sleeping 25 ms. So idle(1000)
        // moves the clock 20×51 = 1020 ms and waits 500 ms of real time for the server's answers
        // from other threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 20 + 1));
            Thread.sleep(25);
        }
    }

    /** The kiosk with its first product tapped into the order. */
    private HysMainActivity kioskWithAProduct() throws InterruptedException {
        // Kept in a field so the teardown can close it and tests can pause it.
        home = Robolectric.buildActivity(HysMainActivity.class).setup();
        HysMainActivity kiosk = home.get();
        idle(100);
        GridView grid = kiosk.findViewById(R.id.product_gv);
        // getView with a null view builds the cell for position 0; clicking it runs the grid's
        // handler for the first product.
        grid.getAdapter().getView(0, null, grid).performClick();
        idle(1000);
        return kiosk;
    }

    /** The kiosk's checkout: the mark number confirmed, the QR pay screen opened. */
    private HysNewPayQrcodeActivity payScreen(HysMainActivity kiosk) throws InterruptedException {
        // The order is confirmed with its mark number (request 2013): the kiosk goes to payment.
        AppConfig.markNoMode = 1;
        // Gives the sale time to settle before checkout is pressed.
        idle(1500);
        kiosk.findViewById(R.id.ll_checkout_btn).performClick();
        idle(500);
        // With mark-number mode 1, the first activity the checkout starts must be the mark-number
        // pop-up.
        Intent confirm = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PopMarkNoCommitActivity.class.getName(), confirm.getComponent().getClassName());
        PopMarkNoCommitActivity markNo = Robolectric.buildActivity(PopMarkNoCommitActivity.class, confirm).setup().get();
        ((TextView) markNo.findViewById(R.id.mark_no_tv)).setText("5");
        markNo.findViewById(R.id.ok_btn).performClick();
        // The pop-up's result is handed to the kiosk by hand, as Robolectric does not pass results
        // between activities built this way.
        shadowOf(kiosk).receiveResult(confirm, shadowOf(markNo).getResultCode(), shadowOf(markNo).getResultIntent());
        idle(1000);
        assertEquals("5", UserSession.sellingManager.state.markNo);
        // The kiosk may start other activities first; they are skipped until the QR pay screen's
        // intent, and the assertion fails if none is found.
        Intent next = shadowOf(kiosk).getNextStartedActivity();
        while (next != null && !HysNewPayQrcodeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(kiosk).getNextStartedActivity();
        }
        assertNotNull(next);

        pay = Robolectric.buildActivity(HysNewPayQrcodeActivity.class, next).setup();
        idle(500);
        return pay.get();
    }

    @Test
    public void qrCodeShowsTheAmountAndAPaidOrderEndsTheSale() throws Exception {
        HysNewPayQrcodeActivity screen = payScreen(kioskWithAProduct());
        // The same formatter as the screen is used, and endsWith allows a prefix before the
        // amount.
        String amount = NumberUtil2.format(UserSession.sellingManager.state.amount);
        assertTrue(((TextView) screen.findViewById(R.id.tv_amount)).getText().toString().endsWith(amount));
        // The pay service made the sale's QR code (the stand-in keeps the order, unpaid).
        JsonObject order = StandIns.server().store().table("qrPays").get(0).getAsJsonObject();
        assertEquals(0, UserSession.sellingManager.state.amount.compareTo(order.get("amount").getAsBigDecimal()));
        GridView codes = screen.findViewById(R.id.payment_gv);
        // One code, matching the single pay method inserted in setup.
        assertEquals(1, codes.getAdapter().getCount());

        // Unpaid: the screen keeps asking and stays open.
        idle(4000);
        // Four seconds of polling with payStatus unchanged leaves the screen open.
        assertFalse(screen.isFinishing());

        // The customer pays: the next answer ends the sale, the ticket stored as paid.
        order.addProperty("payStatus", 3);
        // Code 13 is the WeChat method inserted in setup.
        order.addProperty("payMethodCode", 13);
        idle(4000);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Reads the stored ticket; column 1 is status, and the comment above takes 1 as paid.
        Cursor tickets = DatabaseHelper.getDatabase().rawQuery("SELECT amount, status FROM " + CheckoutPresenter.TABLE, null);
        assertTrue(tickets.moveToFirst());
        assertEquals(1, tickets.getInt(1));
        tickets.close();
    }

    @Test
    public void aPaymentAfterAFailedStatusRequestEndsTheSale() throws Exception {
        HysNewPayQrcodeActivity screen = payScreen(kioskWithAProduct());
        com.google.gson.JsonArray orders = StandIns.server().store().table("qrPays");
        // The last order in the store is the one this sale just created.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The network drops while the next status request goes out, then comes back.
        ApiConfig.setHost("http://127.0.0.1:1/");
        // The host at port 1 stays unreachable for 2.5 s, long enough for a status request to
        // fail.
        idle(2500);
        ApiConfig.setHost(StandIns.server().baseUrl());
        idle(500);
        order.addProperty("payStatus", 3);
        order.addProperty("payMethodCode", 13);
        // The screen still finishes, so polling went on after the failed request.
        idle(4000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPayCodeFromTheScannerIsRefusedWithTheServiceReason() throws Exception {
        HysNewPayQrcodeActivity screen = payScreen(kioskWithAProduct());
        home.pause();
        // The virtual keyboard map turns the digits and trailing newline into key events, which
        // are dispatched as a scanner would send them.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("134567890123456789\n".toCharArray())) {
            screen.dispatchKeyEvent(key);
        }
        idle(2000);
        // One record means the pay code reached the pay service once.
        assertEquals(1, StandIns.server().store().table("onlinePays").size());
        // The refusal dialog is the screen's first fragment; its msg argument carries the
        // service's reason.
        WarningDialogFragment refused = (WarningDialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("The payment was declined", refused.getArguments().getString("msg"));
    }

    @Test
    public void afterADeclinedPayCodeTheNextOneIsSentToo() throws Exception {
        // Set only for this test and cleared in finally, so other tests see false.
        AppConfig.onlinePayEnabled = true;
        try {
            HysNewPayQrcodeActivity screen = payScreen(kioskWithAProduct());
            home.pause();
            com.google.gson.JsonArray kept = StandIns.server().store().table("onlinePays");
            // Counted before scanning, so records earlier tests left in the store are skipped.
            int before = kept.size();
            for (String code : new String[] {"134567890123456789\n", "134567890123456790\n"}) {
                for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) {
                    screen.dispatchKeyEvent(key);
                }
                idle(2000);
            }
            int pays = 0;
            for (int i = before; i < kept.size(); i++) {
                // Only records whose action is "pay" are counted; other actions are ignored.
                if ("pay".equals(kept.get(i).getAsJsonObject().get("action").getAsString())) pays++;
            }
            // Two pay requests: the second code was sent after the first was declined.
            assertEquals(2, pays);
        } finally {
            AppConfig.onlinePayEnabled = false;
        }
    }

    @Test
    public void inOrderOnlyModeTheCheckoutOpensTheOrderConfirmation() throws Exception {
        AppSettings.setUseMode(true);
        // Mark-number mode 0 here, while payScreen uses 1.
        AppConfig.markNoMode = 0;
        HysMainActivity kiosk = kioskWithAProduct();
        idle(1500);
        kiosk.findViewById(R.id.ll_checkout_btn).performClick();
        // The checkout may start the confirmation only after its own work, so the test waits until
        // an activity has been started for a result.
        launch.Waits.waitFor(() -> shadowOf(kiosk).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(kiosk).getNextStartedActivityForResult();
        assertEquals(HysRecommendActivity.class.getName(), opened.intent.getComponent().getClassName());
    }
}
