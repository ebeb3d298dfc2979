/*
 * Walks the sale screen from its menu to the appointment list and back. The left icon opens the
 * menu for a result; the test answers it directly with menu 50, and the sale screen then starts
 * the appointment list, which is built from that same intent. The list's create button sets a
 * result code that is relayed to the sale screen. Once the looper idles, the sale is in sell type
 * 13 and its title asks for an appointment product.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.Cashiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The sale menu's appointments (entry 50): the list's create button puts the sale screen in its appointment product mode. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentEntryTest {

    @Test
    public void createFromTheListPicksAppointmentProducts() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Cashiers.saleScreen(7001L, "Ann");
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.left_iv).performClick();
        // The menu screen is never built: its intent is answered at once with a RESULT_OK carrying
        // menu 50.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("menu", 50));
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BakeAppointmentActivity.class.getName(), list.intent.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<BakeAppointmentActivity> listScreen = Robolectric.buildActivity(BakeAppointmentActivity.class, list.intent).setup();
        BakeAppointmentActivity screen = listScreen.get();
        screen.findViewById(R.id.create_btn).performClick();
        // Only the list's result code is relayed, with a null data intent, so the sale screen has
        // to switch modes from the code alone.
        shadowOf(main).receiveResult(list.intent, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, UserSession.sellingManager.sellType);
        assertEquals(main.getString(R.string.select_appointment_product), ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        // Both controllers are taken down to destroy, so neither screen outlives the test.
        listScreen.pause().stop().destroy();
        mainScreen.pause().stop().destroy();
    }
}
