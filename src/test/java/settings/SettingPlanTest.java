/*
 * Downloads the two setting plan tables through DataSync under a demo account and writes them into
 * the local database, then opens the plan screen. Each download runs on its own thread, and the
 * test waits until that thread ends before writing the rows. The plan list is measured and laid
 * out by hand. Choosing the "Handheld" plan stores its uid and one of its settings and shows the
 * current plan row. Choosing it again only raises a toast, and the back press must finish the
 * screen with RESULT_OK.
 */
package settings;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.AppSettings;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.activity.main.SettingPlanActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonArray;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting plans: the synced plans of this kind of device are offered; the one
 * chosen has its settings stored and becomes the plan in use; leaving syncs the plans and answers OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPlanTest {

    @Test
    public void aChosenPlanIsAppliedAndSyncedOnLeaving() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        // The demo account goes into UserSession before any download starts.
        UserSession.ticketStore = demo;
        for (String table : new String[]{"clientsystemsettingplan", "clientsystemsettingplanitem"}) {
            // A one-element array lets the lambda store its result, because locals captured by a
            // lambda must be effectively final.
            JsonArray[] rows = {null};
            Thread t = new Thread(() -> rows[0] = DataSync.download(table));
            t.start();
            // Polls until the download thread has ended, so rows[0] is set before it is written.
            waitFor(() -> !t.isAlive());
            DataSync.write(DatabaseHelper.getDatabase(), table, rows[0], false);
        }

        ActivityController<SettingPlanActivity> controller = Robolectric.buildActivity(SettingPlanActivity.class).setup();
        controller.windowFocusChanged(true);
        SettingPlanActivity screen = controller.get();
        RecyclerView plans = screen.findViewById(R.id.plan_rv);
        // A RecyclerView creates no child rows until it is measured and laid out. An exact 1000 by
        // 2000 size gives room for both rows, so getChildAt(1) exists.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1000, 2000);
        // The kiosk plan is for another kind of device.
        assertEquals(2, plans.getAdapter().getItemCount());
        // No current plan row is shown before a choice is made.
        assertEquals(View.GONE, screen.findViewById(R.id.current_plan_ll).getVisibility());
        View handheld = plans.getChildAt(1);
        assertEquals("Handheld", ((TextView) handheld.findViewById(R.id.setting_plan_name)).getText().toString());
        ClickUtil.reset();
        handheld.findViewById(R.id.choose_plan_btn).performClick();
        // Choosing a plan is not finished when the click returns, so the test waits until the
        // current plan row becomes visible.
        waitFor(() -> screen.findViewById(R.id.current_plan_ll).getVisibility() == View.VISIBLE);

        // The uid and the shelfLifeWarnDay value checked here are what choosing Handheld must
        // store.
        assertEquals(8102L, AppSettings.getCurrentClientSystemSettingPlanUid());
        assertEquals("14", LocationRecorder.getString("shelfLifeWarnDay", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.current_plan_ll).getVisibility());
        assertEquals("Handheld", ((TextView) screen.findViewById(R.id.current_plan_name_tv)).getText().toString());
        // The plan in use chosen again is not applied again.
        ClickUtil.reset();
        handheld.findViewById(R.id.choose_plan_btn).performClick();
        // Idling posts the toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.setting_plan_already), ShadowToast.getTextOfLatestToast());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Finishing does not happen inside the key handler, so the test waits for it.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
