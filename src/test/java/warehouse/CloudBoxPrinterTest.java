package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CloudPrinterDao;
import cn.valririo.www.android_phone_pos.CloudBoxPrinterSettingActivity;
import cn.valririo.www.android_phone_pos.WareHousePrinterSettingActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkCloudPrinter;
import java.util.List;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Printer settings: from the warehouse print settings the cloud box is bound with its id
 * and key: the box's printer list is fetched, the next tap keeps the box with its first printer.
 * A wrong key gets the service's refusal and keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBoxPrinterTest {

    @Test
    public void aBoxIsBoundWithItsFirstPrinter() throws Exception {
        CloudBoxPrinterSettingActivity screen = openBoxSettingsAndBind("BOX1001", "k3y-1001");
        // The second bind tap is only made after the list call is recorded and the loading flag is
        // off.
        waitFor(() -> StandIns.server().store().calls().stream().anyMatch(c -> c.startsWith("cloudbox/printer/list")) && !isLoading(screen));
        screen.findViewById(R.id.bind_btn).performClick();

        List<SdkCloudPrinter> kept = CloudPrinterDao.getInstance().query(null, null);
        assertEquals(1, kept.size());
        assertEquals("BOX1001", kept.get(0).getServerId());
        assertEquals("Box label printer", kept.get(0).getModel());
        assertEquals(2, kept.get(0).getPrinterPort());
        assertEquals(1, kept.get(0).getBindStatus());
        assertTrue(screen.isFinishing());

        // Opened again, the box's page shows it bound: its id, and clearing instead of binding.
        CloudBoxPrinterSettingActivity again = Robolectric.buildActivity(CloudBoxPrinterSettingActivity.class).setup().get();
        assertEquals("BOX1001", ((TextView) again.findViewById(R.id.server_id_et)).getText().toString());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.unbind_btn).getVisibility());
    }

    @Test
    public void anUnboundBoxCanBeBoundAgain() throws Exception {
        // The finally block clears the kept boxes even when an assert fails.
        try {
            CloudBoxPrinterSettingActivity screen = openBoxSettingsAndBind("BOX1001", "k3y-1001");
            waitFor(() -> StandIns.server().store().calls().stream().anyMatch(c -> c.startsWith("cloudbox/printer/list")) && !isLoading(screen));
            screen.findViewById(R.id.bind_btn).performClick();

            // Cleared: the box's page opened again offers binding, and the same box binds again.
            CloudBoxPrinterSettingActivity bound = Robolectric.buildActivity(CloudBoxPrinterSettingActivity.class).setup().get();
            bound.findViewById(R.id.unbind_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Unbinding asks for confirmation in a WarningDialogFragment. Its ok button is clicked
            // wherever it is found among the fragments.
            for (androidx.fragment.app.Fragment f : bound.getSupportFragmentManager().getFragments()) {
                if (f instanceof WarningDialogFragment) {
                    ((WarningDialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The row stays after unbinding, with bind status 0.
            assertEquals(0, CloudPrinterDao.getInstance().query(null, null).get(0).getBindStatus());

            CloudBoxPrinterSettingActivity again = Robolectric.buildActivity(CloudBoxPrinterSettingActivity.class).setup().get();
            assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.bind_btn).getVisibility());
            assertEquals(android.view.View.GONE, again.findViewById(R.id.unbind_btn).getVisibility());
            ((TextView) again.findViewById(R.id.server_id_et)).setText("BOX1001");
            ((TextView) again.findViewById(R.id.secret_key_et)).setText("k3y-1001");
            again.findViewById(R.id.bind_btn).performClick();
            // The count of list calls reaches 2 once the rebind's fetch has been recorded.
            waitFor(() -> StandIns.server().store().calls().stream().filter(c -> c.startsWith("cloudbox/printer/list")).count() == 2 && !isLoading(again));
            again.findViewById(R.id.bind_btn).performClick();
            // After rebinding the same box there is exactly one row with bind status 1.
            assertEquals(1, CloudPrinterDao.getInstance().query("bindStatus=?", new String[]{"1"}).size());
            assertTrue(again.isFinishing());
        } finally {
            // The kept boxes stay in the database for the next case otherwise.
            CloudPrinterDao.getInstance().clear();
        }
    }

    @Test
    public void aWrongKeyIsRefusedAndNothingIsKept() throws Exception {
        CloudBoxPrinterSettingActivity screen = openBoxSettingsAndBind("BOX1001", "wrong");
        // The refusal arrives later as a toast, so the test waits for that toast text.
        waitFor(() -> "Wrong server id or secret key".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong server id or secret key", ShadowToast.getTextOfLatestToast());
        // Nothing is kept after a refused key.
        assertTrue(CloudPrinterDao.getInstance().query(null, null).isEmpty());
    }

    /** The box settings opened from the print settings, the id and key typed, bind tapped. */
    private static CloudBoxPrinterSettingActivity openBoxSettingsAndBind(String id, String key) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        WareHousePrinterSettingActivity settings = Robolectric.buildActivity(WareHousePrinterSettingActivity.class).setup().get();
        settings.findViewById(R.id.cloud_printer_setting_ll).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        CloudBoxPrinterSettingActivity screen = Robolectric.buildActivity(CloudBoxPrinterSettingActivity.class, next).setup().get();
        ((TextView) screen.findViewById(R.id.server_id_et)).setText(id);
        ((TextView) screen.findViewById(R.id.secret_key_et)).setText(key);
        screen.findViewById(R.id.bind_btn).performClick();
        return screen;
    }

    /** The screen shows its loading view until the box's answer is handled. */
    private static boolean isLoading(CloudBoxPrinterSettingActivity screen) throws Exception {
        // Reads BaseActivity's private loading field by reflection. It throws NoSuchFieldException
        // if the field is absent.
        java.lang.reflect.Field loading = BaseActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        return loading.getBoolean(screen);
    }

    private static void waitFor(Check done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s, each followed by idling the main looper. It
        // returns without failing when time runs out, and the caller's asserts then fail.
        for (int i = 0; i < 100 && !done.ok(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Unlike BooleanSupplier, this can throw checked exceptions such as the reflection ones from
     * isLoading.
     */
    private interface Check {
        boolean ok() throws Exception;
    }
}
