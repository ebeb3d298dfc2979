package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CloudPrinterDao;
import cn.valririo.www.android_phone_pos.activity.setting.cloud_printer.CloudPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkCloudPrinter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud printer: the receipt printer's cloud printer is bound on its brand's service (the
 * stand-in server) with its serial number and key; a test page reaches the service's printer, and
 * connecting saves the printer. A wrong key binds and saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPrinterTest {

    @Before
    public void standIns() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
    }

    private static CloudPrinterActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudPrinterActivity.class);
        intent.putExtra("uid", 1L);
        intent.putExtra("deviceType", 0);
        ActivityController<CloudPrinterActivity> controller = Robolectric.buildActivity(CloudPrinterActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static void fill(CloudPrinterActivity screen, String sn, String key) {
        ((EditText) screen.findViewById(R.id.printer_sn_et)).setText(sn);
        ((EditText) screen.findViewById(R.id.printer_key_et)).setText(key);
        ((EditText) screen.findViewById(R.id.remark_et)).setText("Front desk");
    }

    /** Waits for the service's answer to come back to the screen. */
    private static void settle(int calls) throws Exception {
        for (int i = 0; i < 50 && StandIns.server().store().calls().size() < calls; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoundPrinterPrintsTheTestPageAndConnectingSavesIt() throws Exception {
        CloudPrinterActivity screen = open();
        assertEquals(screen.getString(R.string.feie_printer), ((TextView) screen.findViewById(R.id.printer_brand_tv)).getText().toString());
        fill(screen, "918500001", "aB3dE5fG");
        int calls = StandIns.server().store().calls().size();
        // The screen takes no connect within 3 s of real time after the test page is asked for.
        long tested = System.currentTimeMillis();
        screen.findViewById(R.id.test_btn).performClick();
        // Other calls (the push poll) count too: the page itself is waited for.
        for (int i = 0; i < 50 && StandIns.server().store().table("cloudPrints").size() == 0; i++) {
            settle(calls + 2);
        }

        JsonArray prints = StandIns.server().store().table("cloudPrints");
        assertEquals(1, prints.size());
        JsonObject page = prints.get(0).getAsJsonObject();
        assertEquals("918500001", page.get("sn").getAsString());
        assertTrue(page.get("content").getAsString(), page.get("content").getAsString().contains(screen.getString(R.string.printer_test)));
        assertEquals(0, CloudPrinterDao.getInstance().query("uid=?", new String[]{"1"}).size());

        // The printer is bound already: the service says so, which counts as added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        launch.Waits.waitFor(() -> System.currentTimeMillis() - tested > 3000);
        screen.findViewById(R.id.connect_btn).performClick();
        launch.Waits.waitFor(screen::isFinishing);
        List<SdkCloudPrinter> saved = CloudPrinterDao.getInstance().query("uid=?", new String[]{"1"});
        assertEquals(1, saved.size());
        assertEquals("918500001", saved.get(0).getServerId());
        assertEquals("Front desk", saved.get(0).getServerName());
        assertEquals(1, saved.get(0).getBrand());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongKeyIsRefusedAndARetryWithinThreeSecondsWaits() throws Exception {
        CloudPrinterActivity screen = open();
        fill(screen, "918500001", "wrong");
        int bindings = StandIns.server().store().table("cloudPrinterBindings").size();
        int saved = CloudPrinterDao.getInstance().query(null, null).size();
        screen.findViewById(R.id.connect_btn).performClick();
        // The refusal's toast: its answer handled before the retry.
        launch.Waits.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(bindings, StandIns.server().store().table("cloudPrinterBindings").size());
        assertEquals(saved, CloudPrinterDao.getInstance().query(null, null).size());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.connect_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.print_test_warning), ShadowToast.getTextOfLatestToast());
    }
}
