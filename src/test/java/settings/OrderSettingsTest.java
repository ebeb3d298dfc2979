/*
 * Opens the order settings screen with a known largest mark number and sets the smallest through
 * the input screen it starts for a result. The input rejects a value above the largest with a
 * toast and stays open, then accepts a valid one. After the table number box is ticked, stopping
 * the screen must write everything to AppSettings and UserSession. A second instance then reads
 * the values back, and the mark number provider must hand out the smallest kept number next.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.MarkNoSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.OrderSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Order settings: the mark number range and the table number are saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettingsTest {

    @Test
    public void smallestMarkNumberAndTableNumberAreSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Default mark numbering is off and the largest is fixed at 50 before the screen is built.
        // The screen shows "50", and 50 is the bound for the range check below.
        AppSettings.setDefaultMarkNo(false);
        AppSettings.setMaxMarkNo(50);
        // The controller is kept so that the test can pause and stop this same screen later.
        ActivityController<OrderSettingActivity> controller = Robolectric.buildActivity(OrderSettingActivity.class).setup();
        OrderSettingActivity screen = controller.get();
        assertEquals("50", ((TextView) screen.findViewById(R.id.max_markno_tv)).getText().toString());

        // Tapping the smallest mark number row must start the input for a result with request code
        // 83.
        screen.findViewById(R.id.min_markno_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(83, request.requestCode);
        MarkNoSettingActivity input = Robolectric.buildActivity(MarkNoSettingActivity.class, request.intent).setup().get();
        // The smallest may not pass the largest.
        ((EditText) input.findViewById(R.id.markno_et)).setText("60");
        // 60 is above the largest (50), so the input refuses it.
        input.findViewById(R.id.ok_btn).performClick();
        // Idling posts the toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isFinishing());
        assertEquals(input.getString(R.string.markno_range_error), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.markno_et)).setText("10");
        // 10 is not above 50, so the input accepts it and finishes with a result.
        input.findViewById(R.id.ok_btn).performClick();
        assertTrue(input.isFinishing());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("10", ((TextView) screen.findViewById(R.id.min_markno_tv)).getText().toString());

        ((CheckBox) screen.findViewById(R.id.table_no_cb)).setChecked(true);
        // The values are asserted only after pause and stop, because leaving the screen is the
        // point where they must be written.
        controller.pause().stop();
        assertEquals(10, AppSettings.getMinMarkNo());
        // The in-memory copy in UserSession must match the stored smallest number.
        assertEquals(10, UserSession.minMarkNo);
        assertEquals(50, AppSettings.getMaxMarkNo());
        assertTrue(AppSettings.isTableNoEnabled());
        // A fresh instance has no state from the first one, so what it shows comes from the saved
        // settings.
        OrderSettingActivity again = Robolectric.buildActivity(OrderSettingActivity.class).setup().get();
        assertEquals("10", ((TextView) again.findViewById(R.id.min_markno_tv)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.table_no_cb)).isChecked());
        // The mark numbers handed out start at the smallest kept
        assertEquals("10", app.checkout.PayMarkNoProvider.nextMarkNo());
    }
}
