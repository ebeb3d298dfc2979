/*
 * Drives the card reader type screen from no-password mode to password read. The type is chosen
 * through a ValueSelectActivity for result, whose result intent is handed back to the screen. The
 * password and the card number range are entered as text. A back key then saves them and finishes
 * the screen, after which AppSettings holds the trimmed password and the parsed range.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.CardReadTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Card reader type: reading with a password shows its rows; the password and range are saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class CardReadTypeTest {

    @Test
    public void passwordReadIsChosenAndSavedWithTheCardRange() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Starting in no-password mode hides the password row, so its later appearance is due to
        // the choice.
        AppSettings.setCardReadNoPassword(true);
        CardReadTypeActivity screen = Robolectric.buildActivity(CardReadTypeActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.password_ll).getVisibility());

        screen.findViewById(R.id.card_read_type_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ValueSelectActivity choice = Robolectric.buildActivity(ValueSelectActivity.class, request.intent).setup().get();
        // Item 1 of the list is picked; the chooser finishes with it in its result intent, which
        // is handed back to the screen.
        shadowOf((ListView) choice.findViewById(R.id.list)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        String[] types = screen.getResources().getStringArray(R.array.card_read_type);
        // The screen shows entry 1 of the card_read_type array, matching the picked item.
        assertEquals(types[1], ((TextView) screen.findViewById(R.id.card_read_type_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.password_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_sector_ll).getVisibility());
        // The read mode is saved as soon as the result arrives, before the screen is left.
        assertFalse(AppSettings.isCardReadNoPassword());

        ((EditText) screen.findViewById(R.id.password_et)).setText(" FFFFFF ");
        ((EditText) screen.findViewById(R.id.card_number_start_et)).setText("2");
        ((EditText) screen.findViewById(R.id.card_number_end_et)).setText("10");
        // The back key through onKeyDown saves the entered fields and finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The password is saved with its surrounding spaces trimmed, and the range fields are read
        // as the numbers 2 and 10.
        assertEquals("FFFFFF", AppSettings.getCardPassword());
        assertEquals(2, AppSettings.getCardStart());
        assertEquals(10, AppSettings.getCardEnd());
    }
}
