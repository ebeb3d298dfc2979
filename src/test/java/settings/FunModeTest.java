/*
 * Walks the settings menu to the functions list and clicks three rows: one not finished, one
 * refused while the active network is mobile, and the restaurant row. AppConfig.funMode is the
 * static state checked after each click. Calling ManagerApp.onCreate again reruns the app start,
 * which reloads the mode from what was stored. The account screen opened at the end shows the
 * chosen mode's effect on another screen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import cn.valririo.www.android_phone_pos.activity.setting.FunListActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The working mode chosen in the functions list is set, and set again at the next start; unfinished modes are refused. */
@RunWith(RobolectricTestRunner.class)
public class FunModeTest {

    @Test
    public void restaurantModeIsChosenAndUnfinishedModeRefused() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // the device's own id, as every device has one
        android.provider.Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The mode is a static that outlives screens, so it is set to 0 first; every later check
        // compares against this 0.
        AppConfig.funMode = 0;
        ActivityController<SettingActivity> menuController = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity menu = menuController.get();
        menu.findViewById(R.id.fun_mode_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        // The menu opens the list for a result with request code 63.
        assertEquals(63, request.requestCode);

        ActivityController<FunListActivity> listController = Robolectric.buildActivity(FunListActivity.class, request.intent).setup();
        FunListActivity list = listController.get();
        ListView rows = list.findViewById(R.id.fun_ls);
        // Six rows; the clicks below use zero-based positions 2, 1 and 5.
        assertEquals(6, rows.getAdapter().getCount());
        // Row 2 is not finished: a toast, the mode stays and the list stays open.
        shadowOf(rows).performItemClick(2);
        // Idling runs the main thread's posted work, such as the toast, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.function_not_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppConfig.funMode);
        assertFalse(list.isFinishing());
        // Row 1 is refused on a mobile network: the mode stays, at the next start too.
        android.net.ConnectivityManager network = list.getSystemService(android.net.ConnectivityManager.class);
        // From here on, Robolectric's ConnectivityManager shadow reports a connected mobile
        // network for this and every later click.
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(rows).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppConfig.funMode);
        assertFalse(list.isFinishing());
        ((ManagerApp) ApplicationProvider.getApplicationContext()).onCreate();
        // After the restart the mode is still 0, so the refused row stored nothing.
        assertEquals(0, AppConfig.funMode);

        // Row 5 is the restaurant mode, 6.
        shadowOf(rows).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, AppConfig.funMode);
        // Unlike the two refused rows, a chosen mode finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // In that mode the account screen the menu opens hides the host rows.
        menu.findViewById(R.id.account_ll).performClick();
        cn.valririo.www.android_phone_pos.activity.setting.AccountActivity account = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.setting.AccountActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(android.view.View.GONE, account.findViewById(R.id.host_data_sync_btn).getVisibility());
        assertEquals(android.view.View.GONE, account.findViewById(R.id.clean_table_btn).getVisibility());
        // Both screens are ended before the restart below, so none of their lifecycle steps runs
        // after it.
        listController.pause().stop().destroy();
        menuController.pause().stop().destroy();

        // The static is overwritten with 0, so a 6 after onCreate can only come from the stored
        // mode.
        AppConfig.funMode = 0;
        ((ManagerApp) ApplicationProvider.getApplicationContext()).onCreate();
        assertEquals(6, AppConfig.funMode);
    }
}
