/*
 * Two runs of the test sign-in screen's single button. They differ only in whether the static
 * UserSession.ticketStore holds an account when the screen is built. Each test keeps its
 * controller in a field so the @After method can destroy the screen and clear ticketStore, which
 * would otherwise carry into later tests.
 */
package misc;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.buglyTest.TestLoginActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The test sign-in: one tap signs the screen's built-in account in through dispatch; the stand-in holds no
 * such account, so the dispatch is refused with its message and nothing is kept. With an account already signed
 * in, the tap goes straight to the device's cashiers, where the built-in cashier is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class TestLoginTest {
    private ActivityController<TestLoginActivity> controller;

    @After
    public void tearDown() {
        // Assumes every test assigned controller; a test failing before that would make this line
        // throw too.
        controller.pause().stop().destroy();
        UserSession.ticketStore = null;
    }

    @Test
    public void unknownAccountIsRefusedAtDispatch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Cleared explicitly because an earlier test may have left an account, which would send
        // the tap down the other path.
        UserSession.ticketStore = null;
        controller = Robolectric.buildActivity(TestLoginActivity.class).setup();
        TestLoginActivity screen = controller.get();
        screen.findViewById(R.id.test_btn).performClick();
        // The dispatch answer arrives off the main thread, so the test waits for any toast before
        // reading its text.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.ticketStore);
        assertFalse(screen.isFinishing());
        // A refusal starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signedInAccountChecksTheLocalCashiers() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        UserSession.ticketStore = demo;
        controller = Robolectric.buildActivity(TestLoginActivity.class).setup();
        TestLoginActivity screen = controller.get();
        screen.findViewById(R.id.test_btn).performClick();
        // A single idle is enough here: the toast is read without waiting on the server.
        shadowOf(Looper.getMainLooper()).idle();

        // The built-in cashier is not among the device's cashiers, so the cashier error is shown
        // and the screen stays.
        assertEquals(app.getString(R.string.cashier_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
