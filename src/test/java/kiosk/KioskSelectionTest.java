package kiosk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.service.SystemService;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** The kiosk is chosen by the device model: on an "elc" board the cashier sign-in runs as the elc edition, device type 4. */
@RunWith(RobolectricTestRunner.class)
public class KioskSelectionTest {
    /**
     * Read when the test instance is built, before the test changes the model, so tearDown can
     * restore it.
     */
    private final String edition = AppConfig.deviceModel;
    private ActivityController<AccountLoginQuickActivity> controller;

    @After
    public void tearDown() {
        // The controller stays null if the test failed before setup, so only a built activity is
        // closed.
        if (controller != null) controller.pause().stop().destroy();
        if (SystemService.getInstance() != null) SystemService.getInstance().onDestroy();
        AppConfig.deviceModel = edition;
        // The type is set back to 0, not to a saved value.
        AppConfig.deviceType = 0;
    }

    @Test
    public void elcModelSelectsTheKiosk() throws Exception {
        ShadowBuild.setModel("elc");
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Clears any cashier data another test left, so the activity starts without one.
        UserSession.cashierData = null;
        controller = Robolectric.buildActivity(AccountLoginQuickActivity.class).setup();
        AccountLoginQuickActivity activity = controller.get();
        assertEquals("elc", AppConfig.deviceModel);
        assertEquals(4, AppConfig.deviceType);
    }
}
