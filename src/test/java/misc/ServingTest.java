package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.service.push.GeTuiPushService;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (serving): the dishes the kitchen finished are listed; the ones chosen are served and leave the list. */
@RunWith(RobolectricTestRunner.class)
public class ServingTest {

    private static SdkKitchenProductItem dish(long uid, String table, String name, String qty) {
        SdkKitchenProductItem item = new SdkKitchenProductItem();
        item.setUid(uid);
        item.setOrderUid(900);
        item.setNumberName(table);
        item.setName(name);
        item.setQty(new BigDecimal(qty));
        item.setCookFinishTime("2026-12-16 12:05:00");
        return item;
    }

    @Test
    public void chosenDishesAreServed() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        GeTuiPushService.servingItems.clear();
        SdkKitchenProductItem noodles = dish(1, "T3", "Beef noodles", "2");
        SdkKitchenProductItem tea = dish(2, "T5", "Green tea", "1");
        GeTuiPushService.servingItems.add(noodles);
        GeTuiPushService.servingItems.add(tea);

        ServingActivity screen = Robolectric.buildActivity(ServingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("T3", ((TextView) row.findViewById(R.id.table_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.product_tv)).getText().toString().contains("Beef noodles"));
        assertEquals(" 12:05", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());

        list.performItemClick(row, 0, 0);
        screen.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 30 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(1, GeTuiPushService.servingItems.size());
        assertEquals(tea, GeTuiPushService.servingItems.get(0));
    }
}
