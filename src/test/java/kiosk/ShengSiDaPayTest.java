/*
 * Drives the app's own navigation here: a plain host activity asks for the card terminal pay
 * screen for a result, the recorded intent builds that screen, and the main looper runs its
 * start-up work before the shared NetsPayTest check looks at the result.
 */
package kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.newHys.HysShengSiDaPayActivity;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card terminal pay screen with no serial port set tells the customer and gives up the payment. */
@RunWith(RobolectricTestRunner.class)
public class ShengSiDaPayTest {

    @Test
    public void withoutASerialPortThePaymentIsGivenUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ui.LoginNavigator.startTerminalPay(home, null, "C200", null);
        // The start is only recorded, not carried out, so the intent is taken from the host's
        // shadow and the screen is set up by hand.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        HysShengSiDaPayActivity activity = Robolectric.buildActivity(HysShengSiDaPayActivity.class, intent).setup().get();
        // Runs the work the screen posted while it was set up, so that work has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        NetsPayTest.confirmSerialPortNotice(activity, -2021);
    }
}
