package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysNewPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCustomerLoginActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import java.time.Duration;
import launch.AppSession;
import launch.Cashiers;
import launch.Screens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At the kiosk a customer taps products into the order and a member, signed in by the member code, pays from the balance. */
@RunWith(RobolectricTestRunner.class)
public class KioskSaleTest {
    private static final String EDITION = AppConfig.deviceModel;
    /** When the customer last tapped a product (the real clock: the kiosk takes no Pay within a second of it). */
    private static long lastTapped;

    /** A release the cloud sets for the demo account (userUpdateVersions), or null. */
    private static com.google.gson.JsonObject release;

    @After
    public void close() throws Exception {
        if (release != null) launch.StandIns.server().store().table("userUpdateVersions").remove(release);
        release = null;
        SellingManager.reset();
        AppConfig.deviceModel = EDITION;
        AppConfig.deviceType = 0;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The manager signs in on the kiosk (model elc): the kiosk home the sign-in opens; the sync brings the shop's data. */
    static HysMainActivity kiosk() throws Exception {
        SellingManager.reset();
        // the device reports its model, as the launcher's -Dmodel=elc gives it
        org.robolectric.shadows.ShadowBuild.setModel("elc");
        shadowOf(Cashiers.signInOn("elc", ApplicationProvider.getApplicationContext(), "demo", "1001", "1001")).getNextStartedActivityForResult();
        HysMainActivity home = Screens.next(HysMainActivity.class);
        idle(100);
        return home;
    }

    /** The customer taps the drinks, then the drink at this place (0: mineral water, 3: orange juice) this many times (the kiosk ignores a tap within 30 ms of the last). */
    static void tapDrink(HysMainActivity home, int position, int times) throws InterruptedException {
        AppSession.tapRow(home.findViewById(R.id.ctg_ls), "Drinks");
        idle(100);
        GridView grid = home.findViewById(R.id.product_gv);
        for (int i = 0; i < times; i++) {
            Thread.sleep(40);
            grid.getAdapter().getView(position, null, grid).performClick();
            idle(500);
        }
        lastTapped = System.currentTimeMillis();
    }

    /** The member's sign-in: the member code chosen, the code shown to the scanner (its keys, then Enter). */
    static void memberSignIn(HysMainActivity home, String code) throws InterruptedException {
        home.findViewById(R.id.customer_ll).performClick();
        HysPopChooseActivity choice = Screens.next(HysPopChooseActivity.class);
        ClickUtil.reset();
        ((LinearLayout) choice.findViewById(R.id.include_ll)).getChildAt(0).performClick();
        HysPopCustomerLoginActivity login = Screens.next(HysPopCustomerLoginActivity.class);
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((code).toCharArray())) {
            login.dispatchKeyEvent(new KeyEvent(e.getDownTime(), e.getEventTime(), e.getAction(), e.getKeyCode(), 0, e.getMetaState(), 1, 0));
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            login.dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_ENTER, 0, 0, 1, 0));
        }
        Screens.back(choice, login);
        launch.Waits.waitFor(choice::isFinishing);
    }

    /** The customer taps "Pay" once the order's sum is worked out and a second has passed since the last product (a tap before either is ignored). */
    static void tapPay(HysMainActivity home) throws InterruptedException {
        launch.Waits.waitFor(() -> !SellingManager.isCalculating && System.currentTimeMillis() - lastTapped > 1000);
        ClickUtil.reset();
        home.findViewById(R.id.ll_checkout_btn).performClick();
    }

    /** On the pay screen the screen opened, the member's "Pay with balance"; paid, the success screen opens. */
    static void payWithBalance(Activity from) throws InterruptedException {
        HysNewPayQrcodeActivity pay = Screens.next(HysNewPayQrcodeActivity.class);
        ClickUtil.reset();
        pay.findViewById(R.id.customer_pay_ll).performClick();
        Screens.back(from, pay);
        Screens.next(HysPaySuccessActivity.class);
    }

    /** The ticket kept on the device: its amount and status (1: taken by the service). */
    static void assertKept(String amount) {
        try (Cursor tickets = DatabaseHelper.getDatabase().rawQuery("SELECT amount, status FROM " + CheckoutPresenter.TABLE, null)) {
            assertTrue(tickets.moveToFirst());
            assertEquals(0, new BigDecimal(amount).compareTo(new BigDecimal(tickets.getString(0))));
            assertEquals(1, tickets.getInt(1));
        }
    }

    @Test
    public void tappedProductsArePaidFromTheMembersBalance() throws Exception {
        HysMainActivity home = kiosk();
        tapDrink(home, 0, 2);
        assertEquals(1, UserSession.sellingManager.state.cartProducts.size());
        BigDecimal amount = UserSession.sellingManager.state.amount;
        assertEquals(0, new BigDecimal("4.00").compareTo(amount));
        assertTrue(((TextView) home.findViewById(R.id.qty_amount_tv)).getText().toString().endsWith(cn.valririo.www.util.NumberUtil2.format(amount)));

        memberSignIn(home, "M0001");
        assertEquals("Alice Chen", ((TextView) home.findViewById(R.id.customer_name_tv)).getText().toString());
        tapPay(home);
        payWithBalance(home);
        // The ticket is stored and was taken by the service.
        assertKept("4");
    }

    @Test
    public void aCurrentPriceSetAtTheKioskKeepsTheOldPrice() throws Exception {
        HysMainActivity home = kiosk();
        cn.valririo.www.vo.SdkProduct water = new cn.valririo.www.vo.SdkProduct(1001L);
        water.setName("Mineral water 550ml");
        water.setBarcode("6900000000011");
        water.setSellPrice(new BigDecimal("2.00"));
        android.content.Intent answer = new android.content.Intent()
                .putExtra("sdkProduct", new cn.valririo.www.mo.Product(water, BigDecimal.ONE))
                .putExtra("currentPrice", new BigDecimal("2.50"));
        shadowOf(home).callOnActivityResult(11, Activity.RESULT_OK, answer);
        idle(500);
        cn.valririo.www.vo.SdkCurrentPrice price = UserSession.sellingManager.currentPrices.get(UserSession.sellingManager.currentPrices.size() - 1);
        assertEquals(0, new BigDecimal("2.00").compareTo(price.getOldPrice()));
        assertEquals(0, new BigDecimal("2.50").compareTo(price.getCurrentPrice()));
    }

    /** The cloud sets release 9.9 at this address for the account; the kiosk home offers it and the customer takes it. */
    private static HysMainActivity takeRelease(String url) throws Exception {
        release = new com.google.gson.JsonObject();
        release.addProperty("account", "demo");
        release.addProperty("edition", "9.9");
        release.addProperty("url", url);
        release.addProperty("quiet", 0);
        release.addProperty("news", "New release");
        release.addProperty("expiredDateTime", "2999-01-01 00:00:00");
        launch.StandIns.server().store().table("userUpdateVersions").add(release);
        HysMainActivity home = kiosk();
        launch.Waits.waitFor(() -> shown(home, cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment.class) != null);
        shown(home, cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment.class).getDialog().findViewById(R.id.ok_btn).performClick();
        idle(100);
        return home;
    }

    private static <T> T shown(Activity screen, Class<T> type) {
        for (Object f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A release the stand-in serves is fetched and handed to the installer through the app's file provider. */
    @Test
    public void aReleaseTakenAtTheKioskOpensTheInstaller() throws Exception {
        takeRelease(launch.StandIns.server().baseUrl() + "release.apk");
        android.content.Intent[] install = {null};
        launch.Waits.waitFor(() -> {
            for (android.content.Intent i; install[0] == null && (i = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null; ) {
                if (android.content.Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("content", install[0].getData().getScheme());
    }

    /** A release whose address answers nothing: the progress goes and the kiosk is free again. */
    @Test
    public void aReleaseThatCannotBeFetchedLeavesNoProgressUp() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        HysMainActivity home = takeRelease("http://localhost:" + closed.getLocalPort() + "/release.apk");
        launch.Waits.waitFor(() -> shown(home, cn.valririo.www.android_phone_pos.view.UpdateDialogFragment.class) == null);
        assertEquals(null, shown(home, cn.valririo.www.android_phone_pos.view.UpdateDialogFragment.class));
    }
}
