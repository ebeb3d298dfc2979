/*
 * Opens the service fee editor with two fees of 10 and 30, types a new total on the screen's
 * number keys, and reads the fee list returned in the result's "argu_data" extra. Worked through:
 * the total row shows 10 + 30 = 40. With 20 typed, the first fee gets 20 × 10 / 40 = 5 and the
 * last takes 20 − 5 = 15.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelServiceFeeEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A table's service fees changed through their total: the new total is shared out in
 * proportion to each fee as set, the last fee taking what is left, and the fees come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeeEditTest {

    @Test
    public void totalIsSharedOutOverTheFees() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // ClickUtil is reset before the taps so that click state from another test cannot make one
        // of them be ignored.
        ClickUtil.reset();
        ArrayList<ServiceFeeInfo> fees = new ArrayList<>();
        // Each fee gets the same amount in both BigDecimal arguments. The fee uids are 101 and
        // 102, and the result must keep them in that order.
        fees.add(new ServiceFeeInfo(0, new BigDecimal("10"), new BigDecimal("10"), 101, "Seating"));
        fees.add(new ServiceFeeInfo(0, new BigDecimal("30"), new BigDecimal("30"), 102, "Room"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopEvvoVelServiceFeeEditActivity.class);
        intent.putExtra("argu_data", fees);
        PopEvvoVelServiceFeeEditActivity edit = Robolectric.buildActivity(PopEvvoVelServiceFeeEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = edit.findViewById(R.id.service_fee_lv);
        // The total row comes first, then one row per fee: 3 rows for 2 fees.
        assertEquals(3, list.getAdapter().getCount());
        View total = list.getAdapter().getView(0, null, list);
        assertEquals("40", ((TextView) total.findViewById(R.id.amount_et)).getText().toString());

        // The total is typed as 20: the fees become 5 and 15.
        total.findViewById(R.id.amount_v).performClick();
        // After the tap on the total's amount, the digits 2 then 0 enter 20 and ok_btn completes
        // the entry.
        edit.findViewById(R.id.num_2).performClick();
        edit.findViewById(R.id.num_0).performClick();
        edit.findViewById(R.id.ok_btn).performClick();

        // The editor finishes with RESULT_OK and hands back only the fees, not the total row.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ServiceFeeInfo> back = (ArrayList<ServiceFeeInfo>) shadowOf(edit).getResultIntent().getSerializableExtra("argu_data");
        assertEquals(2, back.size());
        assertEquals(101, back.get(0).ServiceFeeUid);
        // compareTo is used so that 5 and 15 match whatever scale the shared-out amounts come back
        // with.
        assertEquals(0, back.get(0).ServiceFee.compareTo(new BigDecimal("5")));
        assertEquals(0, back.get(1).ServiceFee.compareTo(new BigDecimal("15")));
    }
}
