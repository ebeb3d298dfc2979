/*
 * Checks that tapping the sale screen's network icon, with a network-loss device event recorded,
 * opens PopNetWarning showing the net_error text. The test signs in a cashier through the static
 * UserSession fields and opens MainActivity. It then replaces the session's device events with one
 * event and taps the icon. Last, it searches the started activities for the warning and builds
 * that warning from its intent.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopNetWarning;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale screen's network icon opens the devices' state: a lost network is told. */
@RunWith(RobolectricTestRunner.class)
public class NetWarningTest {

    @Test
    public void theNetworkIconTellsTheNetworkIsLost() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        account.setPassword("123456");
        UserSession.loginAccount = account;
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The looper is idled before the events are replaced, so that anything the screen's
        // startup posts into deviceEvents is cleared too.
        shadowOf(Looper.getMainLooper()).idle();
        UserSession.deviceEvents.clear();
        // After the clear this event is the only one the icon's handler can see.
        UserSession.deviceEvents.add(new DeviceEvent(5, 3));

        main.findViewById(R.id.net_status_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The tap may start other activities first; each is skipped until one names PopNetWarning,
        // and the loop ends with null if none does.
        while (next != null && !PopNetWarning.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(next != null);
        // Building the warning from the captured intent runs its setup with the extras the sale
        // screen passed.
        PopNetWarning warning = Robolectric.buildActivity(PopNetWarning.class, next).setup().get();
        assertEquals(warning.getString(R.string.net_error), ((TextView) warning.findViewById(R.id.msg_tv)).getText().toString());
        mainScreen.pause().stop().destroy();
    }
}
