/*
 * Signs a cashier in through launch.Cashiers for the account "demo-food", then opens the screen
 * that the sign-in started and checks that it lists the account's tables. Sign-in changes static
 * app config. tearDown() puts that config back, so later tests start with business type 0, the
 * "warehouseJob" device model and no SystemService.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.service.SystemService;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A restaurant's cashier signs in: the account's trade (catering) makes the sale screen its table map. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantSignInTest {

    @After
    public void tearDown() {
        AppConfig.businessType = 0;
        AppConfig.deviceModel = "warehouseJob";
        // A service instance exists only after a sign-in has started one, hence the null check
        // before onDestroy().
        if (SystemService.getInstance() != null) SystemService.getInstance().onDestroy();
    }

    @Test
    public void cateringAccountSignsInToTheTableMap() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        launch.Cashiers.signInOnTheTill(app, "demo-food", "1001", "1001");
        // Runs the work the sign-in posted to the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // After sign-in the business type must be 6, and the next started activity must be
        // MainActivity.
        assertEquals(Integer.valueOf(6), AppConfig.businessType);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The sale screen is built from the exact intent the sign-in started, so it gets the same
        // extras.
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView map = sale.findViewById(R.id.table_rv);
        // Exact 720 × 1200 specs give the list a real size, so its layout creates a child view for
        // each table. getChildCount() counts only the children that are laid out.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 1200);
        // the tables of the account's hall, as the sync after the sign-in brought them
        assertEquals(2, map.getChildCount());
        assertEquals("T1", ((TextView) map.getChildAt(0).findViewById(R.id.table_name_tv)).getText().toString());
        assertEquals("T2", ((TextView) map.getChildAt(1).findViewById(R.id.table_name_tv)).getText().toString());
        // the shop's reasons for returning a dish, offered by the reason input
        assertEquals(2, repo.UserOperationReasonDao.getInstance().query("type=? AND enable=?", new String[]{"0", "1"}).size());
    }
}
