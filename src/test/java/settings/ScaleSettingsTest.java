/*
 * Reaches the scale settings from the settings menu and changes values through ValueSelectActivity
 * lists, using the pick helper for each round trip. Pressing the title's left button saves the
 * barcode format, continuous mode, unit exchange and unit into AppSettings and AppConfig, and a
 * new screen must show them again. With both the cloud barcode format and unit exchange on, the
 * unit row must show a warning dialog instead of opening a choice. Both AppConfig flags are reset
 * in finally.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Scale settings: the barcode format, continuous mode and scale unit are saved on leaving and read back. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSettingsTest {

    /**
     * Taps the row, checks the request code the screen used, and builds the choice list from that
     * intent. It then clicks the item at the given position and feeds the choice's result back to
     * the screen as OK. It returns the intent the screen sent.
     */
    private static Intent pick(ScaleSettingActivity screen, int row, int position, int requestCode) {
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        ValueSelectActivity choice = Robolectric.buildActivity(ValueSelectActivity.class, request.intent).setup().get();
        ListView list = choice.findViewById(R.id.list);
        // No view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        return request.intent;
    }

    @Test
    public void changedScaleSettingsAreSavedAndReadBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AppSettings.setScaleType(1);
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        menu.findViewById(R.id.scale_setting_ll).performClick();
        // The menu starts the scale screen with a plain start, not for a result, and that intent
        // opens it.
        Intent open = shadowOf(menu).getNextStartedActivity();
        ScaleSettingActivity screen = Robolectric.buildActivity(ScaleSettingActivity.class, open).setup().get();

        // Position 1 with request code 155. The text shown must equal scaleBarcodeOptions[1], so
        // the list order follows that array.
        pick(screen, R.id.scale_barcode_set_ll, 1, 155);
        assertEquals(CurrencyConfig.scaleBarcodeOptions[1], ((TextView) screen.findViewById(R.id.scale_barcode_tv)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.scale_continue_mode_cb)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.scale_unit_exchange_cb)).setChecked(true);
        // Unit position 1 must show "g" and be stored as index 1, both in AppSettings and in
        // AppConfig.scaleUnitIndex.
        pick(screen, R.id.scale_unit_ll, 1, 82);
        assertEquals("g", ((TextView) screen.findViewById(R.id.scale_unit_tv)).getText().toString());
        // Called with a null view. This is the point where the changes must be saved.
        screen.onTitleLeftClick(null);

        assertEquals(1, AppSettings.getScaleBarcodeFormatIndex());
        assertTrue(AppSettings.isScaleContinueMode() && AppSettings.isScaleUnitExchange());
        assertEquals(1, AppSettings.getScaleUnit());
        assertEquals(1, AppConfig.scaleUnitIndex);
        // Built without an intent, so what it shows can only come from the saved settings.
        ScaleSettingActivity again = Robolectric.buildActivity(ScaleSettingActivity.class).setup().get();
        assertEquals(CurrencyConfig.scaleBarcodeOptions[1], ((TextView) again.findViewById(R.id.scale_barcode_tv)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.scale_continue_mode_cb)).isChecked());
        assertEquals("g", ((TextView) again.findViewById(R.id.scale_unit_tv)).getText().toString());
    }

    @Test
    public void cloudFormatsLockTheUnitChoice() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AppSettings.setScaleType(1);
        // Static flags set before the screen is built.
        AppConfig.scaleUnitExchange = true;
        AppConfig.useCloudBarcodeFormat = true;
        try {
            ScaleSettingActivity screen = Robolectric.buildActivity(ScaleSettingActivity.class).setup().get();
            screen.findViewById(R.id.scale_unit_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A null here means the unit row started no activity for a result.
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            // The warning is found by its fragment tag.
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment"));
        } finally {
            AppConfig.useCloudBarcodeFormat = false;
            AppConfig.scaleUnitExchange = false;
        }
    }
}
