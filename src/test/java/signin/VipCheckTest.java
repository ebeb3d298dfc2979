/*
 * Signs in on the login screen with AppConfig.deviceModel set to webOrderSorting, and checks that
 * the missing paid service stops the sign-in at a warning dialog. setUp saves the static device
 * model before changing it and builds the screen only afterwards, so the screen sees the changed
 * value. tearDown restores the model and takes the screen through pause, stop and destroy, so
 * later tests start from the usual model.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.function.Supplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The edition whose sign-in needs a paid VIP service (webOrderSorting, service 901) asks the stand-in,
 * which holds no paid service: the code's upgrade message shows, and going back leaves the sign-in undone.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCheckTest {
    private Application app;
    private ActivityController<AccountLoginActivity> controller;
    private AccountLoginActivity activity;
    private String model;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        model = AppConfig.deviceModel;
        AppConfig.deviceModel = "webOrderSorting";
        controller = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AppConfig.deviceModel = model;
        controller.pause().stop().destroy();
    }

    /**
     * Runs the main looper and re-reads the value about every 20 ms until it is non-null or 15000
     * ms pass, then returns it. On timeout it returns null, which the caller's assertNotNull
     * catches.
     */
    private <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    @Test
    public void noPaidServiceShowsTheUpgradeMessageAndSignInStops() throws Exception {
        ((EditText) activity.findViewById(R.id.account_name_et)).setText("demo");
        ((EditText) activity.findViewById(R.id.account_psw_et)).setText("123456");
        activity.findViewById(R.id.login_btn).performClick();

        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WarningDialogFragment"));
        assertNotNull(dialog);
        String message = ((TextView) dialog.getDialog().findViewById(R.id.msg_tv)).getText().toString();
        // The message text is passed as the assertion message, so a failure prints what the dialog
        // did say.
        assertTrue(message, message.contains("901"));
        // The progress bar stands at 20 while the dialog is open and drops to 0 once the dialog is
        // cancelled.
        assertEquals(20, ((ProgressBar) activity.findViewById(R.id.login_main_pb)).getProgress());

        // Cancelling puts the screen back to its starting state: the progress is reset, the quick
        // sign-in button is visible and no next screen is started.
        dialog.getDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.login_main_pb)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_login_btn).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
