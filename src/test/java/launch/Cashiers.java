package launch;

import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.util.Collections;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.vo.SdkUser;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The cashier the tests put on duty without the sign-in screens: the uid and name given, no rights. */
public final class Cashiers {
    private Cashiers() {
    }

    /** name may be null (the cashier then has none). */
    public static void signIn(long uid, String name) {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(uid);
        cashier.setName(name);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
    }

    /** The stand-ins started, this cashier on duty for a new account, and the sale screen set up; the caller ends its life. */
    public static ActivityController<MainActivity> saleScreen(long uid, String name) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        signIn(uid, name);
        UserSession.currentUser = new SdkUser();
        UserSession.loginAccount = new SdkUser();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The cashier signs in on the sign-in screen on a till (model PDA) as a user does; the shop is synced. */
    public static cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity signInOnTheTill(
            android.app.Application app, String account, String jobNumber, String password) throws Exception {
        return signInOn("PDA", app, account, jobNumber, password);
    }

    /** The same on a device of this model (the screen the sign-in opens follows it). */
    public static cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity signInOn(String model,
            android.app.Application app, String account, String jobNumber, String password) throws Exception {
        StandIns.start(app);
        UserSession.cashierData = null;
        AppConfig.deviceModel = model;
        ActivityController<cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity> screen =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity.class).setup();
        cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity login = screen.get();
        ((android.widget.EditText) login.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.account_name_et)).setText(account);
        ((android.widget.EditText) login.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.account_tv)).setText(jobNumber);
        ((android.widget.EditText) login.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.password_tv)).setText(password);
        login.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.login_btn).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            AppSession.startServices(app);
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        // the system destroys the finished screen (it leaves the app's bus)
        if (login.isFinishing()) screen.pause().stop().destroy();
        return login;
    }

    /** The manager (1001) signs in to the demo shop on the till; the sale screen the sign-in opens is set up. The caller ends its life. */
    public static ActivityController<MainActivity> saleScreenOnTheTill(android.app.Application app) throws Exception {
        // Robolectric records the start twice (started, and started for a result): both taken
        org.robolectric.Shadows.shadowOf(signInOnTheTill(app, "demo", "1001", "1001")).getNextStartedActivityForResult();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
