/*
 * Two tests change a GeneralActivity row through ValueSelectActivity, relay the choice's result
 * intent back by hand, and leave with the back key, which is when the setting is saved. The first
 * reads the check mode back from AppSettings and from a new screen. The second checks that the
 * currency chosen is the symbol the sale screen shows. That sale screen is opened through
 * launch.Cashiers.saleScreen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A general setting changed through its value choice is saved and shown again by the screen. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void checkModeChosenIsSavedAndReadBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<GeneralActivity> general = Robolectric.buildActivity(GeneralActivity.class).setup();
        GeneralActivity activity = general.get();
        // The labels come from the check_modes array, so the checks follow the resources rather
        // than fixed text; index 0 shows at the start.
        String[] modes = activity.getResources().getStringArray(R.array.check_modes);
        assertEquals(modes[0], ((TextView) activity.findViewById(R.id.check_mode_tv)).getText().toString());

        // The check mode row opens the value choice; pick the second mode there.
        activity.findViewById(R.id.check_mode_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The row opens the value choice for a result, so the test can build that screen from the
        // recorded intent.
        assertEquals(ValueSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<ValueSelectActivity> select = Robolectric.buildActivity(ValueSelectActivity.class, request.intent).setup();
        ListView list = select.get().findViewById(R.id.list);
        // Position 1 is the second mode; idling lets the list's click finish the choice screen
        // with its result.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.get().isFinishing());
        Intent answer = shadowOf(select.get()).getResultIntent();
        // The result is delivered by hand under the same request intent; the label then shows
        // modes[1].
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(modes[1], ((TextView) activity.findViewById(R.id.check_mode_tv)).getText().toString());

        // Leaving the screen saves the choice; a new screen reads it back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // The stored index is 1, the same position picked in the list.
        assertEquals(1, AppSettings.getCheckModeIndex());
        GeneralActivity again = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        assertEquals(modes[1], ((TextView) again.findViewById(R.id.check_mode_tv)).getText().toString());
    }

    /** The currency chosen in the general settings is the one the sale screen shows. */
    @Test
    public void currencyChosenShowsOnTheSaleScreen() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        activity.findViewById(R.id.currency_symbol_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ValueSelectActivity select = Robolectric.buildActivity(ValueSelectActivity.class, request.intent).setup().get();
        // Position 3 is the fourth entry of the currency list.
        shadowOf((ListView) select.findViewById(R.id.list)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Here back goes through dispatchKeyEvent as a down and an up, where the first test calls
        // onKeyDown; either way the screen finishes and saves.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // The sale screen is opened through launch.Cashiers with 1001 and "manager"; the
        // controller is kept so it can be ended.
        ActivityController<cn.valririo.www.android_phone_pos.activity.main.MainActivity> sale = launch.Cashiers.saleScreen(1001, "manager");
        assertEquals("€", ((TextView) sale.get().findViewById(R.id.amount_symbol_tv)).getText().toString());
        sale.pause().stop().destroy();
    }
}
