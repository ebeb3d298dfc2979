/*
 * Fills the local database with the category, category option and product tables from
 * StandIns.server().store() and reloads the config. It then opens the binding screen with the
 * intent that TableMapTest.openedFromTables builds for the RFID binding entry. It taps the first
 * dish, checks which activity was started for result, and answers it to see the returned message
 * shown in a toast.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRFIDBindingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRFIDProductBindingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The RFID binding screen (opened from the tables screen) lists a category's dishes; the one tapped opens its tag binding, whose message is shown. */
@RunWith(RobolectricTestRunner.class)
public class RfidBindingTest {

    @Test
    public void aTappedDishOpensItsTagBinding() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The three tables are copied from the store through DataSync.write, each with false as
        // the last argument, before the config reload so that the reload sees the products.
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        UserSession.configHolder.reload();
        EvvoVelRFIDBindingActivity screen = Robolectric.buildActivity(EvvoVelRFIDBindingActivity.class,
                TableMapTest.openedFromTables(R.id.rfid_binding_tv)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView products = screen.findViewById(R.id.product_ls);
        // Footer views are subtracted so that only dish rows are counted; three are expected.
        assertEquals(3, products.getAdapter().getCount() - products.getFooterViewsCount());
        // The view returned by getView(0) is tapped directly, and the next activity started for
        // result records where that tap led.
        products.getAdapter().getView(0, null, products).performClick();

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The tap must use request code 362 and start the product binding screen. Its "data"
        // extra, a string, must name the first dish.
        assertEquals(362, started.requestCode);
        assertEquals(EvvoVelRFIDProductBindingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("data").contains("Mineral water 550ml"));

        // The reply carries "Bound" under "msg", and the latest toast's custom view must show it
        // in its msg text view.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("msg", "Bound"));
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
        assertEquals("Bound", shown.getText().toString());
    }
}
