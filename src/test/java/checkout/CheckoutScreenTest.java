package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.OrderItemDao;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutScannerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PrePaidActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import launch.Cashiers;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import sale.SaleScreenTest;
import stub.Store;

/**
 * The checkout screen the sale screen opens: the cart paid in cash (the change
 * worked out), the ticket stored, sent and printed, the cart emptied; and the pay checks the
 * finish button makes (an amount short of the total is refused); a prepaid card paying.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutScreenTest {
    private ActivityController<MainActivity> sale;
    private ActivityController<CheckoutNewActivity> checkout;
    private Store store;
    /** The number of the sale's member, chosen on the sale screen before the checkout opens. */
    private String member;
    /** The sale screen is in its refund mode when the checkout opens. */
    private boolean refundMode;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Before
    public void standIns() throws Exception {
        store = StandIns.server().store();
    }

    /** The hand-made sign-in the older checkout tests start from (this class signs in on the till). */
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        store = StandIns.server().store();
        // The shop's pay methods, as the sign-in's sync writes them.
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.table("customerpaymethod")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "customerpaymethod", rows, false);
        UserSession.reloadPayMethods();
        Cashiers.signIn(7001L, "Ann");
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        account.setPassword("123456");
        UserSession.loginAccount = account;
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        UserSession.ticketStore = demo;
    }

    @After
    public void close() {
        if (checkout != null) {
            checkout.get().finish();
            checkout.pause().stop().destroy();
        }
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
        SellingManager.instance.sellType = 1;
        app.config.AppConfig.secondPasswordVerify = false;
    }

    static Product line(JsonObject row, String qty) {
        SdkProduct p = new SdkProduct();
        p.setUid(row.get("uid").getAsLong());
        p.setName(row.get("name").getAsString());
        p.setSellPrice(row.get("sellPrice").getAsBigDecimal());
        return new Product(p, new BigDecimal(qty));
    }

    /** The manager signs in on the till (the sync brings the shop's pay methods and options); the sale screen's checkout opens the checkout screen. */
    private CheckoutNewActivity openCheckout() throws Exception {
        sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        // The sale menu's Refund entry puts the sale screen in its refund mode.
        if (refundMode) SaleScreenTest.menu(sale.get(), R.string.menu_item_refund);
        ClickUtil.reset();
        if (member != null) customer.CustomerRechargeTest.memberChosen(sale.get(), member);
        checkout = checkout(sale.get());
        return checkout.get();
    }

    /** Two products scanned into the cart (three waters, one chips); the sale screen's checkout opens the checkout screen, built from the intent it started. */
    static ActivityController<CheckoutNewActivity> checkout(MainActivity sale) throws InterruptedException {
        for (String code : new String[]{"6900000000011", "6900000000011", "6900000000011", "6900000000059"}) SaleScreenTest.scan(sale, code);
        ClickUtil.reset();
        sale.findViewById(R.id.checkout_tv).performClick();
        ShadowActivity.IntentForResult[] started = {null};
        waitFor(() -> (started[0] = shadowOf(sale).getNextStartedActivityForResult()) != null);
        Intent opened = started[0].intent;
        assertEquals(CheckoutNewActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CheckoutNewActivity> checkout = Robolectric.buildActivity(CheckoutNewActivity.class, opened).setup();
        idle();
        return checkout;
    }

    private static SdkCustomerPayMethod cash() {
        for (SdkCustomerPayMethod m : UserSession.payMethods) {
            if (m.getCode() == 1) return m;
        }
        throw new AssertionError("no cash pay method");
    }

    /** The clickable view showing the text (a pay method's button). */
    static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            android.view.View v = view;
            while (v != null && !v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
            return v;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Cash chosen on the checkout: the pay input opens; the amount typed there comes back to the checkout. */
    public static void payCash(CheckoutNewActivity activity, String handedOver) {
        pay(activity, cash().getDisplayName(), handedOver);
    }

    /** The pay method shown under this name chosen: its pay input, titled with that name, takes the amount typed (none: all that is left). */
    private static void pay(CheckoutNewActivity activity, String name, String handedOver) {
        android.view.View button = find(activity.getWindow().getDecorView(), name);
        assertNotNull("the button " + name, button);
        ClickUtil.reset();
        button.performClick();
        idle();
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PopPayInputActivity.class.getName(), input.intent.getComponent().getClassName());
        ActivityController<PopPayInputActivity> pop = Robolectric.buildActivity(PopPayInputActivity.class, input.intent).setup();
        assertEquals(name, ((TextView) pop.get().findViewById(R.id.title_tv)).getText().toString());
        for (char c : handedOver.toCharArray()) {
            ClickUtil.reset();
            pop.get().findViewById(activity.getResources().getIdentifier("num_" + c, "id", activity.getPackageName())).performClick();
        }
        ClickUtil.reset();
        pop.get().findViewById(R.id.ok_btn).performClick();
        idle();
        ShadowActivity popShadow = shadowOf(pop.get());
        shadowOf(activity).receiveResult(input.intent, popShadow.getResultCode(), popShadow.getResultIntent());
        pop.pause().stop().destroy();
        idle();
    }

    @Test
    public void cartPaidInCashIsStoredSentPrintedAndTheCartEmptied() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        BigDecimal total = SellingManager.instance.state.amount;
        assertEquals(0, total.compareTo(new BigDecimal(((TextView) activity.findViewById(R.id.real_take_tv)).getText().toString())));

        kotlin.Pair<Integer, BigDecimal> before = OrderItemDao.getInstance().querySaleTotal(UserSession.cashierData.getLoginCashier().getUid(), "2000-01-01 00:00:00", "2999-01-01 00:00:00");
        payCash(activity, "50");
        BigDecimal change = new BigDecimal("50").subtract(total);
        assertEquals(0, change.compareTo(new BigDecimal(((TextView) activity.findViewById(R.id.change_tv)).getText().toString())));

        String printedBefore = StandIns.printer().received();
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        String sn;
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT sn, amount FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            sn = c.getString(0);
            assertEquals(0, total.compareTo(new BigDecimal(c.getString(1))));
        }
        // The handover counts the cashier's sale; the sales history finds it.
        kotlin.Pair<Integer, BigDecimal> shift = OrderItemDao.getInstance().querySaleTotal(UserSession.cashierData.getLoginCashier().getUid(), "2000-01-01 00:00:00", "2999-01-01 00:00:00");
        assertEquals(before.getFirst() + 1, (int) shift.getFirst());
        assertEquals(0, before.getSecond().add(total).compareTo(shift.getSecond()));
        try (Cursor h = OrderItemDao.getInstance().searchCursor("sn=? AND reversed=0", new String[]{sn})) {
            assertTrue(h.moveToFirst());
        }
        waitFor(() -> store.find("tickets", "sn", sn) != null);
        JsonObject sent = store.find("tickets", "sn", sn);
        assertNotNull(sent);
        assertEquals(2, sent.getAsJsonArray("items").size());
        String[] printed = {printedSince(printedBefore)};
        assertTrue(printed[0].contains(change.setScale(2).toPlainString()));
        assertTrue(printed[0].contains(cash().getDisplayName() + " "));

        // The sale screen gets the checkout's answer: the cart is emptied.
        shadowOf(sale.get()).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        idle();
        assertTrue(SellingManager.instance.state.products.isEmpty());
    }

    /** On a till with a customer display, the order paid is sent to the display to show. */
    @Test
    public void theOrderPaidIsShownOnTheCustomerDisplay() throws Exception {
        app.settings.LocationRecorder.putString("customerDisplay", "true");
        CheckoutNewActivity activity = openCheckout();
        long orderUid = SellingManager.getSellingData().orderUid;
        payCash(activity, "50");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(activity::isFinishing);
        cn.valririo.www.otto.ClientDisplayEvent shown = display.CustomerDisplayDevice.showing();
        assertEquals(5, shown.getType());
        assertEquals(orderUid, shown.getOrderUid());
    }

    @Test
    public void anAmountShortOfTheTotalIsRefused() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        // Combined pay: one cash payment short of the total.
        ClickUtil.reset();
        activity.findViewById(R.id.combine_pay_ll).performClick();
        idle();
        payCash(activity, "1");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.ticket_money_less), ShadowToast.getTextOfLatestToast());
    }

    /** With a guider picked on the checkout, the cash tapped opens its pay input, not the guider chooser again. */
    @Test
    public void aGuiderPickedLetsTheCashPaymentGoOn() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        ClickUtil.reset();
        activity.findViewById(R.id.guider_ll).performClick();
        idle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PopGuiderChooseActivity.class.getName(), opened.intent.getComponent().getClassName());
        ActivityController<PopGuiderChooseActivity> pop = Robolectric.buildActivity(PopGuiderChooseActivity.class, opened.intent).setup();
        shadowOf((android.widget.ListView) pop.get().findViewById(R.id.item_ls)).performItemClick(0);
        pop.get().findViewById(R.id.ok_tv).performClick();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(pop.get()).getResultCode(), shadowOf(pop.get()).getResultIntent());
        pop.pause().stop().destroy();
        idle();
        assertTrue(activity.findViewById(R.id.guider_tv).isActivated());

        BigDecimal total = SellingManager.instance.state.amount;
        payCash(activity, "50");
        assertEquals(0, new BigDecimal("50").subtract(total).compareTo(new BigDecimal(((TextView) activity.findViewById(R.id.change_tv)).getText().toString())));
    }

    /** In combined pay a zero typed with a decimal ("0.0") is refused, as a plain zero is. */
    @Test
    public void aZeroWithDecimalsIsRefused() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        ClickUtil.reset();
        activity.findViewById(R.id.combine_pay_ll).performClick();
        idle();
        ClickUtil.reset();
        find(activity.getWindow().getDecorView(), cash().getDisplayName()).performClick();
        idle();
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PopPayInputActivity.class.getName(), input.intent.getComponent().getClassName());
        ActivityController<PopPayInputActivity> pop = Robolectric.buildActivity(PopPayInputActivity.class, input.intent).setup();
        try {
            for (int id : new int[]{R.id.num_0, R.id.num_dot, R.id.num_0}) {
                ClickUtil.reset();
                pop.get().findViewById(id).performClick();
            }
            assertEquals("0.0", ((TextView) pop.get().findViewById(R.id.input_tv)).getText().toString());
            ClickUtil.reset();
            pop.get().findViewById(R.id.ok_btn).performClick();
            idle();
            assertFalse(pop.get().isFinishing());
            assertEquals(pop.get().getString(R.string.input_money_error), ShadowToast.getTextOfLatestToast());
        } finally {
            pop.pause().stop().destroy();
        }
    }

    /**
     * A prepaid card pays: the checkout's prepaid pay method opens the prepaid screen (as its
     * code 48 branch does); the card looked up there pays the sale's total; the checkout keeps its cost.
     */
    @Test
    public void aPrepaidCardPaysTheSale() throws Exception {
        SdkCustomerPayMethod prepaid = new SdkCustomerPayMethod();
        prepaid.setCode(48);
        prepaid.setName("Prepaid card");
        CheckoutNewActivity activity = openCheckout();
        BigDecimal total = SellingManager.instance.state.amount;
        app.ui.ActivityNavigator.toPrepaidCardPay(activity, prepaid, total.toPlainString(), null, false);
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<PrePaidActivity> pop = Robolectric.buildActivity(PrePaidActivity.class, input.intent).setup();
        // The card's number scanned (the manager may not type one in).
        SaleScreenTest.scan(pop.get(), "0000065536");
        waitFor(() -> pop.get().getPrepaidCards().size() > 0);
        ((androidx.recyclerview.widget.RecyclerView) pop.get().findViewById(R.id.rv_pre_paid)).getChildAt(0).performClick();
        pop.get().findViewById(R.id.ok_tv).performClick();
        assertTrue(pop.get().isFinishing());
        shadowOf(activity).receiveResult(input.intent, shadowOf(pop.get()).getResultCode(), shadowOf(pop.get()).getResultIntent());
        pop.pause().stop().destroy();
        idle();

        PrepaidCardCost cost = (PrepaidCardCost) SellingManager.prepaidCardCosts.get(0);
        assertEquals(0, total.compareTo(cost.getAmount()));
        assertEquals(0, new BigDecimal("62.5").subtract(total).compareTo(cost.getBalance()));
        assertEquals(activity.getString(R.string.can_finish), ((TextView) activity.findViewById(R.id.real_take_tv)).getText().toString());
    }

    /**
     * The member pays from the balance: the checkout fetches the member once more, the shop's
     * member password (its option synced on) and second password checks open the member's confirm
     * pop-up, and the password typed there lets the sale finish.
     */
    @Test
    public void aMemberPaysFromTheBalanceAfterTheSecondPassword() throws Exception {
        app.config.AppConfig.secondPasswordVerify = true;
        member = "M0006";
        BigDecimal money = store.find("customers", "uid", "3006").get("money").getAsBigDecimal();
        CheckoutNewActivity activity = openCheckout();
        BigDecimal total = SellingManager.instance.state.amount;
        ClickUtil.reset();
        find(activity.getWindow().getDecorView(), "Balance").performClick();
        idle();
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        answerPassword(activity, "2468");
        answerPassword(activity, "2468");
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The ticket names the member and the balance it takes; the stand-in takes it off.
        assertEquals(0, money.subtract(total).compareTo(store.find("customers", "uid", "3006").get("money").getAsBigDecimal()));
    }

    /** The shop's member password option (seeded on): the balance payment waits for the member's password; a wrong one pays nothing. */
    @Test
    public void aWrongMemberPasswordPaysNothingFromTheBalance() throws Exception {
        member = "M0006";
        BigDecimal money = store.find("customers", "uid", "3006").get("money").getAsBigDecimal();
        CheckoutNewActivity activity = openCheckout();
        ClickUtil.reset();
        find(activity.getWindow().getDecorView(), "Balance").performClick();
        idle();
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        answerPassword(activity, "1357");
        assertEquals(activity.getString(R.string.customer_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, money.compareTo(store.find("customers", "uid", "3006").get("money").getAsBigDecimal()));
    }

    /** The member's confirm pop-up the checkout opened: the password typed and OK tapped (closed if still open); its answer goes back to the checkout. */
    private static void answerPassword(CheckoutNewActivity activity, String password) throws InterruptedException {
        ShadowActivity.IntentForResult[] confirm = {null};
        // The member's answer comes back within the double-tap guard's time; a cashier waits longer.
        waitFor(() -> {
            ClickUtil.reset();
            return (confirm[0] = shadowOf(activity).getNextStartedActivityForResult()) != null;
        });
        assertEquals(PopCustomerConsumeVerifyActivity.class.getName(), confirm[0].intent.getComponent().getClassName());
        ActivityController<PopCustomerConsumeVerifyActivity> verify =
                Robolectric.buildActivity(PopCustomerConsumeVerifyActivity.class, confirm[0].intent).setup();
        try {
            ((TextView) verify.get().findViewById(R.id.pwd_et)).setText(password);
            ClickUtil.reset();
            verify.get().findViewById(R.id.pwd_ok_btn).performClick();
            ClickUtil.reset();
            if (!verify.get().isFinishing()) verify.get().findViewById(R.id.close_ib).performClick();
        } finally {
            verify.pause().stop().destroy();
        }
        shadowOf(activity).receiveResult(confirm[0].intent, shadowOf(verify.get()).getResultCode(), null);
        idle();
    }

    /** A balance payment the service refuses (its balance fell below the sale's since the member was read) is not paid. */
    @Test
    public void aBalancePaymentTheServiceRefusesIsNotPaid() throws Exception {
        member = "M0001";
        CheckoutNewActivity activity = openCheckout();
        store.find("customers", "uid", "3001").addProperty("money", 5);
        ClickUtil.reset();
        find(activity.getWindow().getDecorView(), "Balance").performClick();
        idle();
        String printedBefore = StandIns.printer().received();
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(() -> activity.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(5, store.find("customers", "uid", "3001").get("money").getAsInt());
        assertEquals(printedBefore, StandIns.printer().received());
    }

    /** The combined-pay tab (no longer a reset cycle) splits the sale over cash and bank card; it is paid. */
    @Test
    public void combinedPaySplitsTheSaleOverCashAndBankCard() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        ClickUtil.reset();
        activity.findViewById(R.id.combine_pay_ll).performClick();
        idle();
        pay(activity, cash().getDisplayName(), "5");
        pay(activity, "Bank card", "");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(() -> store.find("tickets", "sn", lastSn()) != null);
        assertEquals(2, store.find("tickets", "sn", lastSn()).getAsJsonArray("payments").size());
    }

    /** WeChat at Finish passes the online amount check and opens the scan screen for the customer's code. */
    @Test
    public void weChatAtFinishOpensTheScanScreen() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        pay(activity, "WeChat", "");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(ShadowToast.getTextOfLatestToast(), scan);
        assertEquals(CheckoutScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
    }

    /** WeChat declined at Finish (the stand-in declines every code), the sale is then paid in cash and printed. */
    @Test
    public void aSaleWhoseWeChatPayWasDeclinedIsPaidInCash() throws Exception {
        CheckoutNewActivity activity = openCheckout();
        BigDecimal total = SellingManager.instance.state.amount;
        pay(activity, "WeChat", "");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<CheckoutScannerActivity> scanner = Robolectric.buildActivity(CheckoutScannerActivity.class, scan.intent).setup();
        SaleScreenTest.scan(scanner.get(), "134567890123456789");
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        scanner.pause().stop().destroy();
        ShadowActivity.IntentForResult[] paying = {null};
        waitFor(() -> (paying[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        ActivityController<PayActivity> payScreen = Robolectric.buildActivity(PayActivity.class, paying[0].intent).setup();
        // The pay screen shows the decline, then closes on its own.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return payScreen.get().isFinishing();
        });
        shadowOf(activity).receiveResult(paying[0].intent, shadowOf(payScreen.get()).getResultCode(), shadowOf(payScreen.get()).getResultIntent());
        payScreen.pause().stop().destroy();
        idle();

        String printedBefore = StandIns.printer().received();
        payCash(activity, "50");
        assertEquals(0, new BigDecimal("50").subtract(total).compareTo(new BigDecimal(((TextView) activity.findViewById(R.id.change_tv)).getText().toString())));
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(printedSince(printedBefore).contains(cash().getDisplayName() + " "));
    }

    /** A return made in the sale screen's refund mode is kept, sent and printed as a refund. */
    @Test
    public void aReturnInRefundModeIsKeptSentAndPrintedAsARefund() throws Exception {
        refundMode = true;
        CheckoutNewActivity activity = openCheckout();
        BigDecimal total = SellingManager.instance.state.amount.abs();
        String printedBefore = StandIns.printer().received();
        pay(activity, cash().getDisplayName(), "");
        ClickUtil.reset();
        activity.findViewById(R.id.finish_btn).performClick();
        waitFor(activity::isFinishing);
        String sn = lastSn();
        try (Cursor h = OrderItemDao.getInstance().searchCursor("sn=? AND refund=1", new String[]{sn})) {
            assertTrue(h.moveToFirst());
            assertEquals(0, total.negate().compareTo(new BigDecimal(h.getString(h.getColumnIndex("totalAmount")))));
        }
        waitFor(() -> store.find("tickets", "sn", sn) != null);
        assertEquals(1, store.find("tickets", "sn", sn).get("refund").getAsInt());
        String[] printed = {printedSince(printedBefore)};
        assertTrue(printed[0].contains("REFUND"));
        assertTrue(printed[0].contains("-" + total.setScale(2).toPlainString()));
    }

    /** What the printer received after what it had received before, once a receipt's end (its change) is in. */
    private static String printedSince(String before) throws InterruptedException {
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(before.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Change");
        });
        return printed[0];
    }

    /** The number of the ticket the checkout stored last. */
    private static String lastSn() {
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT sn FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
