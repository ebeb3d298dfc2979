package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CursorUtils;
import app.settings.AppSettings;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account signs in against the stand-in server, the shop's data is synced, the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Application app;
    private ActivityController<AccountLoginActivity> controller;
    private AccountLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        controller = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        activity = controller.get();
    }

    /** The screen leaves the app's bus, so a later test's events do not reach it. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the network threads and the main looper run until the condition holds (at most 15 s). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInSyncsTheShopAndOpensTheMainScreen() throws Exception {
        type(R.id.account_name_et, "demo");
        type(R.id.account_psw_et, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.login_main_pb)).getProgress());
        Intent next = shadowOf(app).getNextStartedActivity();
        // no cashier is on duty yet: the cashier signs in first
        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity", next.getComponent().getClassName());
        // the demo shop's rows, as seeded on the server, are in the local tables
        assertEquals(10, CursorUtils.count("product", null, null));
        assertEquals(9, CursorUtils.count("product", "enable=1", null));
        assertEquals(4, CursorUtils.count("category", null, null));
        assertEquals(2, CursorUtils.count("cashier", "enable=1", null));
        // the guiders synced are the ones the sale's guider picker offers, after its "no guider" entry
        assertEquals(3, UserSession.sdkGuiders.size());
        assertEquals(0, UserSession.sdkGuiders.get(0).getUid());
        assertEquals("Grace Wu", UserSession.sdkGuiders.get(1).getName());
        // the account is kept for the next start, with the token the server issued
        assertEquals("demo", AppSettings.loadSyncAccount().getAccount());
        assertTrue(AppSettings.loadSyncAccount().isCorrect());
        assertEquals(AppSettings.loadSyncToken().getAccessToken(),
                StandIns.server().store().find("tokens", "accessToken", AppSettings.loadSyncToken().getAccessToken()).get("accessToken").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessageAndStays() throws Exception {
        type(R.id.account_name_et, "demo");
        type(R.id.account_psw_et, "654321");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.http_error_account_password), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.login_main_pb)).getProgress());
    }

    /** A sync's progress on the bus before this screen's sign-in (another sync's) finishes nothing. */
    @Test
    public void anotherSyncsProgressBeforeTheSignInLeavesTheScreen() {
        cn.valririo.www.otto.ProgressEvent done = new cn.valririo.www.otto.ProgressEvent();
        done.setProgress(100);
        cn.valririo.www.otto.BusProvider.getInstance().post(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInStaysDisabledWhileAFieldIsEmpty() {
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
        type(R.id.account_name_et, "demo");
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
        type(R.id.account_psw_et, "123456");
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        type(R.id.account_name_et, "");
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
    }
}
