/*
 * Opens the table receipt printer screen from the settings menu and checks its copy count and
 * address. The count is stored as a list position and shown as one more than that position. A
 * result with position 2 must store 2, set AppConfig.printCount to 3 and show "3". The address
 * row, with request code 65, takes an ip extra back and saves it. The second test ticks the w58_cb
 * box with an address already saved, and the back press must store the choice while keeping the
 * address.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.TableReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Kitchen/table printers, from the settings menu: the table receipt's copies are chosen from the list, saved, and used by
 * the printing (AppConfig.printCount); the printer's address comes back from the address input and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TablePrinterTest {

    @Test
    public void copiesAndAddressAreSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Stored count 0 is shown as "1", which is the position-plus-one display checked below.
        AppSettings.setTablePrintCount(0);
        AppSettings.setTableReceiptIp("");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.table_receipt_printer_ll).performClick();
        TableReceiptPrinterActivity screen = Robolectric.buildActivity(TableReceiptPrinterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The screen is built from the intent the menu started.
        assertEquals("1", ((TextView) screen.findViewById(R.id.print_cnt_tv)).getText().toString());

        screen.findViewById(R.id.print_cnt_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The copy count row must use request code 75.
        assertEquals(75, pick.requestCode);
        // The list screen is not built here. The test supplies the result itself, with
        // defaultPosition set to 2.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("defaultPosition", 2));
        assertEquals(2, AppSettings.getTablePrintCount());
        // Position 2 becomes 3 copies for printing.
        assertEquals(3, AppConfig.printCount);
        assertEquals("3", ((TextView) screen.findViewById(R.id.print_cnt_tv)).getText().toString());

        // Taps are debounced until the main thread has run once.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.table_ip_ll).performClick();
        ShadowActivity.IntentForResult input = shadowOf(screen).getNextStartedActivityForResult();
        // The address row must use request code 65.
        assertEquals(65, input.requestCode);
        // The address comes back in the "ip" extra and must be both saved and shown.
        shadowOf(screen).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("ip", "127.0.0.1"));
        assertEquals("127.0.0.1", AppSettings.getTableReceiptIp());
        assertEquals("127.0.0.1", ((TextView) screen.findViewById(R.id.receipt_ip_tv)).getText().toString());
    }

    @Test
    public void confirmingWithAnAddressSavesThePaperWidth() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // An address is already saved before the screen is built, which is the case this test
        // covers.
        AppSettings.setTableReceiptIp("127.0.0.1");
        AppSettings.setW58Enabled(false);
        TableReceiptPrinterActivity screen = Robolectric.buildActivity(TableReceiptPrinterActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.w58_cb)).setChecked(true);
        // No looper idle follows, so the paper width must be saved inside the key handler.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppSettings.isW58Default());
        assertEquals("127.0.0.1", AppSettings.getTableReceiptIp());
    }
}
