/*
 * Builds the gift screen from two serialized order rows, one that may be given and one that may
 * not, and drives it as a cashier would. Clicking the refused row raises a toast. The allowed row
 * is picked, and confirm starts the reason screen for result with type 2. The reason sent back
 * lets the screen set its result, and the test reads the given lines and the whole order back from
 * that result's serializable extras.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelDishGiftActivity;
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
import org.robolectric.shadows.ShadowToast;

/** A dish given away with a reason; a dish that may not be given is refused. */
@RunWith(RobolectricTestRunner.class)
public class DishGiftTest {

    /**
     * Wraps one order line as a single-dish row, with a null combo list and a fresh OrderBatch;
     * quantity 3 at subtotal 30 gives the line a price to clear, and giftable sets the gift flag
     * the screen checks before picking the row.
     */
    private static EvvoVelGroupOrderItem row(long uid, String name, boolean giftable) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(uid);
        item.setProductName(name);
        item.setQuantity(new BigDecimal("3"));
        item.setSubTotal(new BigDecimal("30"));
        item.setGift(giftable);
        return new EvvoVelGroupOrderItem(item, null, new cn.valririo.www.hostclient.objects.OrderBatch(), uid, 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dishIsGivenWithItsReason() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ArrayList<EvvoVelGroupOrderItem> rows = new ArrayList<>();
        rows.add(row(1, "Fish", true));
        rows.add(row(2, "Wine", false));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelDishGiftActivity.class);
        intent.putExtra("argu_data", rows);
        EvvoVelDishGiftActivity screen = Robolectric.buildActivity(EvvoVelDishGiftActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.dishes_rv);
        // Measuring and laying out the list by hand, then idling the main looper, binds the rows
        // so findViewHolderForAdapterPosition returns holders rather than null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is the Wine line built with giftable false, so this click only shows the refusal
        // toast and picks nothing.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(screen.getString(R.string.cannot_be_gift), ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClickUtil.reset();
        screen.findViewById(R.id.confirm_btn).performClick();
        // The reason screen is started for result, and its type extra 2 is what the test checks
        // before answering with the same type and a message.
        ShadowActivity.IntentForResult reason = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, reason.intent.getIntExtra("type", -1));
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("msg", "Birthday"));

        Intent back = shadowOf(screen).getResultIntent();
        List<PendingOrderItem> given = (List<PendingOrderItem>) back.getSerializableExtra("argu_select_data");
        List<PendingOrderItem> order = (List<PendingOrderItem>) back.getSerializableExtra("argu_remain_data");
        assertEquals(1, given.size());
        assertTrue(given.get(0).isManualGift());
        assertEquals("Birthday", given.get(0).getGiveReason());
        // The given Fish line leaves with subtotal 0 (signum 0), yet the order list still holds
        // both lines, with the untouched Wine at its 30.
        assertEquals(0, given.get(0).getSubTotal().signum());
        assertEquals(2, order.size());
        assertEquals(0, order.get(1).getSubTotal().compareTo(new BigDecimal("30")));
    }
}
