/*
 * A Robolectric test of PopCashierChooseActivity. Two cashiers are written straight into the local
 * cashier table, and the screen opens with uid 7001 as sdkCashierUid. The list must show both
 * cashiers. Tapping row 1 and then ok_tv must finish with RESULT_OK and 7002 in the same extra.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCashierChooseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The cashier chooser lists the shop's cashiers, the caller's one picked; another tapped goes back in its place. */
@RunWith(RobolectricTestRunner.class)
public class CashierChooseTest {

    @Test
    public void theCashierTappedGoesBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // INSERT OR REPLACE keeps the test repeatable when rows with these uids already exist.
        for (Object[] c : new Object[][]{{7001L, "Ann", "01"}, {7002L, "Bob", "02"}}) {
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO cashier (uid, name, jobNumber) VALUES (?,?,?)", c);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopCashierChooseActivity.class)
                .putExtra("sdkCashierUid", 7001L);
        ActivityController<PopCashierChooseActivity> controller = Robolectric.buildActivity(PopCashierChooseActivity.class, intent).setup();
        PopCashierChooseActivity pop = controller.get();
        ListView list = pop.findViewById(R.id.item_ls);
        assertEquals(2, list.getAdapter().getCount());

        // The test relies on row 1 being Bob (7002). The choice is returned only after ok_tv is
        // clicked.
        shadowOf(list).performItemClick(1);
        pop.findViewById(R.id.ok_tv).performClick();
        ShadowActivity shadow = shadowOf(pop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default 0L is returned if the extra is missing, which would fail against 7002.
        assertEquals(7002L, shadow.getResultIntent().getLongExtra("sdkCashierUid", 0L));
        controller.pause().stop().destroy();
    }
}
