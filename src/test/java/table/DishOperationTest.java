/*
 * Drives the return-dish screen with a list of one single dish and one combo of two lines, and
 * checks how the picked quantities are split off. Each row's add button picks one unit of that
 * row. For a combo, one unit is one combo group, which carries each member line in proportion to
 * its group count. The ok button starts the reason screen for result with request code 294. Only
 * after the reason comes back does the screen set its result with the message, the picked lines
 * and the lines left on the order.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelDishOperationActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Dishes returned from a table's order: part of a dish and part of a combo are picked, a
 * reason is given, and the screen answers the picked lines and what stays on the order.
 */
@RunWith(RobolectricTestRunner.class)
public class DishOperationTest {

    /**
     * Builds a bare order line whose comboQty is its combo group count; quantity divided by that
     * count is what one group holds, so Rice at 4 over 2 is two per group.
     */
    private static PendingOrderItem line(long uid, String name, String qty, String comboQty) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(uid);
        item.setProductName(name);
        item.setQuantity(new BigDecimal(qty));
        item.setPromotionComboGroupQuantity(new BigDecimal(comboQty));
        return item;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedDishesAreSplitFromTheOrder() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ArrayList<EvvoVelGroupOrderItem> groups = new ArrayList<>();
        groups.add(new EvvoVelGroupOrderItem(line(1, "Fish", "3", "1"), null, new cn.valririo.www.hostclient.objects.OrderBatch(), 1, 0));
        List<PendingOrderItem> combo = new ArrayList<>();
        combo.add(line(2, "Rice", "4", "2"));
        combo.add(line(3, "Soup", "2", "2"));
        // A null single line together with a line list marks this row as a combo, and both of its
        // lines sit in row 1 of the list.
        groups.add(new EvvoVelGroupOrderItem(null, combo, new cn.valririo.www.hostclient.objects.OrderBatch(), 2, 0));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelDishOperationActivity.class);
        intent.putExtra("argu_data", groups);
        intent.putExtra("argu_dish_type", 0);
        EvvoVelDishOperationActivity screen = Robolectric.buildActivity(EvvoVelDishOperationActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.dish_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        // One fish of three; one combo of two.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_iv).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_iv).performClick();
        // After one press on each of the two rows, the summary begins with 2 dishes; only the
        // start of the text is checked.
        assertTrue(((TextView) screen.findViewById(R.id.selected_cnt_tv)).getText().toString().startsWith("2 dishes, 2"));

        ClickUtil.reset();
        screen.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult reason = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(294, reason.requestCode);
        assertEquals(0, reason.intent.getIntExtra("type", -1));
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("msg", "Cold"));

        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("Cold", back.getStringExtra("msg"));
        List<PendingOrderItem> picked = (List<PendingOrderItem>) back.getSerializableExtra("argu_select_data");
        List<PendingOrderItem> remain = (List<PendingOrderItem>) back.getSerializableExtra("argu_remain_data");
        assertEquals(3, picked.size());
        // The picked fish keeps its former quantity 3 as history quantity, while its quantity is
        // the 1 taken.
        assertEquals("1", picked.get(0).getQuantity().toPlainString());
        assertEquals("3", picked.get(0).getHistoryQuantity().toPlainString());
        // Each combo line goes in proportion: 4 / 2 * 1 rice, 2 / 2 * 1 soup; the rest stays.
        assertEquals(0, picked.get(1).getQuantity().compareTo(new BigDecimal("2")));
        assertEquals(0, picked.get(2).getQuantity().compareTo(BigDecimal.ONE));
        assertEquals(3, remain.size());
        // What stays: fish 3 - 1 = 2, and rice 4 - 2 = 2 with its group count falling from 2 to 1;
        // the soup line makes the third remaining entry.
        assertEquals("2", remain.get(0).getQuantity().toPlainString());
        assertEquals(0, remain.get(1).getQuantity().compareTo(new BigDecimal("2")));
        assertEquals(0, remain.get(1).getPromotionComboGroupQuantity().compareTo(BigDecimal.ONE));
    }
}
