/*
 * Robolectric tests sign a cashier in on the quick sign-in activity against the StandIns server
 * and check which screen opens next, which depends on AppConfig.deviceModel. setUp clears the
 * session cashier and sets the model to "warehouseJob"; a test can override the model before
 * typing into the fields. signIn fills in the demo account, job number 1001 and its password, then
 * waits until the activity finishes. signInOnTheTill uses the "PDA" model so the sale screen
 * opens. Later tests build further activities (coupon list, discard popup, settings plans,
 * checkout) from the intents the app started and assert on data synced from the server. waitFor
 * pumps the main looper and AppSession.startServices until a condition holds.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.checkout.SellingManager;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.SettingPlanActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.api.VipTerminalBinding;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CursorUtils;
import cn.valririo.www.android_phone_pos.WareHouseMainActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.service.SystemService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import launch.AppSession;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A cashier signs in (with an SMS code or the password), the shop is synced and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CashierSignInTest {
    private Application app;
    private ActivityController<AccountLoginQuickActivity> controller;
    private AccountLoginQuickActivity activity;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // The session starts with no cashier, so the wrong-password test can assert that none was
        // set.
        UserSession.cashierData = null;
        // This is the default model; under it the SMS sign-in opens MainMenuActivity.
        AppConfig.deviceModel = "warehouseJob";
        controller = Robolectric.buildActivity(AccountLoginQuickActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The call runs only when a service instance exists, so tests that never started services
        // skip it.
        if (SystemService.getInstance() != null) SystemService.getInstance().onDestroy();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the network threads and the main looper (the system starting the app's services) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s, and the loop does not throw on timeout; the assertions that follow
        // report a failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Called on every round so that the app's services come up while the sign-in waits for
            // them.
            AppSession.startServices(app);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeSignsTheCashierInAndOpensTheMainScreen() throws Exception {
        type(R.id.account_name_et, "demo");
        type(R.id.account_tv, "1002");
        // The sign-in type toggle is clicked before a code is requested.
        activity.findViewById(R.id.LoginTypeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // clicks are debounced until the looper runs
        activity.findViewById(R.id.send_verify_code).performClick();
        // The server keeps every SMS code it issues in "smsCodes", so the test reads the code
        // there instead of receiving a message.
        stub.Store store = StandIns.server().store();
        waitFor(() -> store.table("smsCodes").size() > 0);
        // Once a code has been sent, the send button stays disabled.
        assertFalse(activity.findViewById(R.id.send_verify_code).isEnabled());
        JsonObject sms = StandIns.server().store().table("smsCodes").get(0).getAsJsonObject();
        // The stored code is typed into the field and becomes the one verified at sign-in.
        type(R.id.verifyCodeTv, sms.get("code").getAsString());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());

        assertNotNull(UserSession.cashierData);
        // Job number 1002 resolves to "Cashier Lee" in the server's seeded data.
        assertEquals("1002", UserSession.cashierData.getLoginCashier().getJobNumber());
        assertEquals("Cashier Lee", UserSession.cashierData.getLoginCashier().getName());
        // After the sync, two enabled cashier rows are in the local table.
        assertEquals(2, CursorUtils.count("cashier", "enable=1", null));
        // the shift is open in the local database and the service recorded the cashier's sign-in
        assertNotNull(UserSession.currentHandover);
        // The server's sign-in record is looked up by cashierUid, which the store compares with
        // the string "202".
        JsonElement signIn = StandIns.server().store().find("cashierSignIns", "cashierUid", "202");
        assertNotNull(signIn);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Under the "warehouseJob" model a successful sign-in opens MainMenuActivity.
        assertEquals("cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity", next.getComponent().getClassName());
    }

    @Test
    public void onAnotherDeviceModelThePasswordOpensTheSaleScreen() throws Exception {
        // With "PDA" the password path opens MainActivity; the other fields match the SMS test
        // except that a password replaces the code.
        AppConfig.deviceModel = "PDA";
        type(R.id.account_name_et, "demo");
        type(R.id.account_tv, "1002");
        // Password 2002 is accepted for job number 1002, while 9999 in wrongPasswordIsRefused is
        // refused.
        type(R.id.password_tv, "2002");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals("1002", UserSession.cashierData.getLoginCashier().getJobNumber());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.activity.main.MainActivity", next.getComponent().getClassName());
    }

    /** The warehouse "Me" tab's cashier logout brings the sign-in back, and signing in again opens the main screen. */
    @Test
    public void afterTheMeTabsCashierLogoutASecondSignInOpensTheMainScreen() throws Exception {
        // The "warehouse" model makes the sign-in open WareHouseMainActivity, which is built here
        // from the intent it was started with.
        AppConfig.deviceModel = "warehouse";
        signIn();
        ActivityController<WareHouseMainActivity> main =
                Robolectric.buildActivity(WareHouseMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The activity is given window focus, as a shown window would have, before its tabs are
        // used.
        main.windowFocusChanged(true);
        main.get().findViewById(R.id.menu_me_tv).performClick();
        // Idling lets the Me tab's content attach before its logout button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.cashier_logout_fl).performClick();
        // Both old activities are torn down before a new sign-in screen is built from the intent
        // that the logout started.
        main.pause().stop().destroy();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AccountLoginQuickActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();

        signIn();
        // The second sign-in opens the warehouse main screen again and not another one.
        assertEquals(WareHouseMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void signIn() throws InterruptedException {
        type(R.id.account_name_et, "demo");
        // Job number 1001 signs in with password 1001.
        type(R.id.account_tv, "1001");
        type(R.id.password_tv, "1001");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        type(R.id.account_name_et, "demo");
        type(R.id.account_tv, "1002");
        type(R.id.password_tv, "9999");
        activity.findViewById(R.id.login_btn).performClick();
        // The loop waits for any toast; the refusal arrives after the network call returns.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.http_error_account_password), ShadowToast.getTextOfLatestToast());
        // No cashier is set, because setUp cleared the session and the refusal leaves it empty.
        assertNull(UserSession.cashierData);
        assertFalse(activity.isFinishing());
    }

    /** A cashier signed in on the till (the sale screen opened) with the shop synced. */
    private void signInOnTheTill() throws InterruptedException {
        AppConfig.deviceModel = "PDA";
        signIn();
        // getNextStartedActivity removes the intent it returns, so later checks see only the
        // activities started after this one.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sale screen asks the service for the terminal's paid-service binding; none is held, so its message shows and the check stays unpaid. */
    @Test
    public void theSaleScreenShowsTheTerminalHasNoPaidBinding() throws Exception {
        signInOnTheTill();
        ActivityController<MainActivity> sale = Robolectric.buildActivity(MainActivity.class).setup();
        // String.valueOf turns a missing toast into "null", so the condition can be polled before
        // any toast exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("1800"));
        // The toast text is also the failure message, so a different message shows up in the
        // report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no paid service 1800"));
        assertFalse(VipTerminalBinding.isBound());
        sale.pause().stop().destroy();
    }

    /** The member's coupon whose promotion the sync brought shows as available (the other, unknown, not). */
    @Test
    public void aMembersValidCouponShowsAsAvailable() throws Exception {
        signInOnTheTill();
        ArrayList<CustomerCoupon> coupons = new ArrayList<>();
        // Every coupon row the server holds is converted with Gson, including the one whose
        // promotion is unknown.
        for (JsonElement e : StandIns.server().store().table("customerCoupons")) coupons.add(new Gson().fromJson(e, CustomerCoupon.class));
        ActivityNavigator.goToCouponList(activity, true, coupons);
        ActivityController<CustomerCouponActivity> list = Robolectric.buildActivity(CustomerCouponActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        list.windowFocusChanged(true);
        // The available count is "(1)", because only one of the coupons has a synced promotion.
        assertTrue(((TextView) list.get().findViewById(R.id.coupon_available_tv)).getText().toString().endsWith("(1)"));
        // The list holds only that available coupon.
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.coupon_recyclerview)).getAdapter().getItemCount());
        list.pause().stop().destroy();
    }

    /** A discard offers the shop's synced discard reasons, the first taken. */
    @Test
    public void aDiscardTakesTheShopsReason() throws Exception {
        signInOnTheTill();
        // Product 1001 is read from the local database filled by the sync and discarded with a
        // quantity of one.
        ActivityNavigator.toDiscardProduct(activity, new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE));
        ActivityController<PopProductDiscardActivity> pop = Robolectric.buildActivity(PopProductDiscardActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, pop.get().findViewById(R.id.discard_reason_ll).getVisibility());
        // "Expired" is the first synced discard reason and is preselected.
        assertEquals("Expired", ((TextView) pop.get().findViewById(R.id.discard_reason_tv)).getText().toString());
        pop.pause().stop().destroy();
    }

    /** The shop's settings plan chosen in the settings turns the guider on: the checkout shows its guider row. */
    @Test
    public void aPlanWithGuidersShowsTheCheckoutsGuiderRow() throws Exception {
        signInOnTheTill();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.setting_plan_ll).performClick();
        // The plan screen is built from the intent that the settings click started.
        ActivityController<SettingPlanActivity> plans = Robolectric.buildActivity(SettingPlanActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
        plans.windowFocusChanged(true);
        RecyclerView rows = plans.get().findViewById(R.id.plan_rv);
        // The list is measured and laid out by hand at 1000×2000, so it creates child views;
        // without this getChildAt(0) would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // The click debounce is cleared so this click is not dropped after the earlier ones.
        ClickUtil.reset();
        rows.getChildAt(0).findViewById(R.id.choose_plan_btn).performClick();
        // current_plan_ll becomes visible once the chosen plan has been applied.
        waitFor(() -> plans.get().findViewById(R.id.current_plan_ll).getVisibility() == View.VISIBLE);

        ActivityController<MainActivity> sale = Robolectric.buildActivity(MainActivity.class).setup();
        // A product is put straight into the selling state and recalculated, so the checkout click
        // has a sale to open.
        SellingManager.instance.state.products.add(new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE));
        SellingManager.instance.calculate();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        sale.get().findViewById(R.id.checkout_tv).performClick();
        // The one-element array lets the lambda store the intent it finds.
        ShadowActivity.IntentForResult[] opened = {null};
        // The checkout is started for a result, so the intent is read with
        // getNextStartedActivityForResult.
        waitFor(() -> (opened[0] = shadowOf(sale.get()).getNextStartedActivityForResult()) != null);
        ActivityController<CheckoutNewActivity> checkout = Robolectric.buildActivity(CheckoutNewActivity.class, opened[0].intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, checkout.get().findViewById(R.id.guider_ll).getVisibility());
        checkout.get().finish();
        checkout.pause().stop().destroy();
        sale.pause().stop().destroy();
        plans.pause().stop().destroy();
        settings.pause().stop().destroy();
        // SellingManager is reset so that the added product does not carry over into later tests.
        SellingManager.reset();
    }
}
