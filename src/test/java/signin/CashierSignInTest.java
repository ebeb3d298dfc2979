package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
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

/** Job 3: a cashier signs in (with an SMS code or the password), the shop is synced and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CashierSignInTest {
    private Application app;
    private ActivityController<AccountLoginQuickActivity> controller;
    private AccountLoginQuickActivity activity;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        UserSession.cashierData = null;
        AppConfig.deviceModel = "warehouseJob";
        controller = Robolectric.buildActivity(AccountLoginQuickActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        if (SystemService.getInstance() != null) SystemService.getInstance().onDestroy();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the network threads and the main looper (the system starting the app's services) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AppSession.startServices(app);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeSignsTheCashierInAndOpensTheMainScreen() throws Exception {
        type(R.id.account_name_et, "demo");
        type(R.id.account_tv, "1002");
        activity.findViewById(R.id.LoginTypeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // clicks are debounced until the looper runs
        activity.findViewById(R.id.send_verify_code).performClick();
        stub.Store store = StandIns.server().store();
        waitFor(() -> store.table("smsCodes").size() > 0);
        assertFalse(activity.findViewById(R.id.send_verify_code).isEnabled());
        JsonObject sms = StandIns.server().store().table("smsCodes").get(0).getAsJsonObject();
        type(R.id.verifyCodeTv, sms.get("code").getAsString());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());

        assertNotNull(UserSession.cashierData);
        assertEquals("1002", UserSession.cashierData.getLoginCashier().getJobNumber());
        assertEquals("Cashier Lee", UserSession.cashierData.getLoginCashier().getName());
        assertEquals(2, CursorUtils.count("cashier", "enable=1", null));
        // the shift is open in the local database and the service recorded the cashier's sign-in
        assertNotNull(UserSession.currentHandover);
        JsonElement signIn = StandIns.server().store().find("cashierSignIns", "cashierUid", "202");
        assertNotNull(signIn);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity", next.getComponent().getClassName());
    }

    @Test
    public void onAnotherDeviceModelThePasswordOpensTheSaleScreen() throws Exception {
        AppConfig.deviceModel = "PDA";
        type(R.id.account_name_et, "demo");
        type(R.id.account_tv, "1002");
        type(R.id.password_tv, "2002");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals("1002", UserSession.cashierData.getLoginCashier().getJobNumber());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.activity.main.MainActivity", next.getComponent().getClassName());
    }

    /** Issue 11: the warehouse "Me" tab's cashier logout brings the sign-in back, and signing in again opens the main screen. */
    @Test
    public void afterTheMeTabsCashierLogoutASecondSignInOpensTheMainScreen() throws Exception {
        AppConfig.deviceModel = "warehouse";
        signIn();
        ActivityController<WareHouseMainActivity> main =
                Robolectric.buildActivity(WareHouseMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        main.windowFocusChanged(true);
        main.get().findViewById(R.id.menu_me_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.cashier_logout_fl).performClick();
        main.pause().stop().destroy();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AccountLoginQuickActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();

        signIn();
        assertEquals(WareHouseMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void signIn() throws InterruptedException {
        type(R.id.account_name_et, "demo");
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
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.http_error_account_password), ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.cashierData);
        assertFalse(activity.isFinishing());
    }
}
