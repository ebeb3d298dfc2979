/*
 * Two tests on FunActivity, where pressing back is when the screen writes its settings. In mode 4
 * the first test checks the NETS box, picks a serial port through a result built by hand, leaves,
 * and reads both from AppSettings. In mode 0 the second test checks the host's print box and
 * leaves. It then stores a use-host-printer value of 2 and clears the matching AppConfig statics.
 * After rerunning ManagerApp.onCreate it checks that the print type and the box come back from
 * storage.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.FunActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The kiosk's functions screen: NETS payment switched on and its terminal's serial port
 * picked are saved on leaving, where the kiosk and its NETS screen read them.
 */
@RunWith(RobolectricTestRunner.class)
public class FunSettingsTest {

    @Test
    public void netsPaymentAndItsSerialPortAreSavedOnLeaving() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The mode is set before setup, so the screen is created under mode 4.
        AppConfig.funMode = 4;
        ActivityController<FunActivity> controller = Robolectric.buildActivity(FunActivity.class).setup();
        FunActivity screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.hys_nets_cb)).setChecked(true);

        screen.findViewById(R.id.nets_serial_port_ll).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(75, choice.requestCode);
        // The result is made by hand: a title naming the serial-port choice and defaultPosition 0.
        // The screen shows position 0 as "/dev/ttyUSB0".
        shadowOf(screen).receiveResult(choice.intent, Activity.RESULT_OK,
                new Intent().putExtra("title", screen.getString(R.string.nets_serial_port)).putExtra("defaultPosition", 0));
        assertEquals("/dev/ttyUSB0", ((TextView) screen.findViewById(R.id.nets_serial_port_tv)).getText().toString());

        // Back finishes the screen, and the settings are saved then; AppSettings is read only
        // after it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertTrue(AppSettings.isHysNetsPay());
        assertEquals("/dev/ttyUSB0", AppSettings.getSerialPortName());
        controller.pause().stop().destroy();
    }

    /**
     * The host's "print the client tills' orders" box, saved on leaving, is read again at the next
     * start, and so is the kitchen printer settings' host print type.
     */
    @Test
    public void hostPrintsClientOrdersIsReadAgainAtTheNextStart() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AppConfig.funMode = 0;
        ActivityController<FunActivity> first = Robolectric.buildActivity(FunActivity.class).setup();
        ((CheckBox) first.get().findViewById(R.id.host_print_client_cb)).setChecked(true);
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.pause().stop().destroy();

        // 2 is stored for the host printer, while the statics are reset to false and 0. The 2 and
        // the checked box after onCreate can then only come from storage.
        AppSettings.setUseHostPrinter(2);
        AppConfig.hostPrintClient = false;
        AppConfig.hostPrintType = 0;
        ((ManagerApp) ApplicationProvider.getApplicationContext()).onCreate();
        assertEquals(2, AppConfig.hostPrintType);
        ActivityController<FunActivity> again = Robolectric.buildActivity(FunActivity.class).setup();
        // The finally block destroys the second screen even when the assertion fails.
        try {
            assertTrue(((CheckBox) again.get().findViewById(R.id.host_print_client_cb)).isChecked());
        } finally {
            again.pause().stop().destroy();
        }
    }
}
