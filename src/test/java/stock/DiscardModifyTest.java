package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.main.DiscardHistoryMobileActivity;
import cn.valririo.www.android_phone_pos.activity.main.DiscardHistoryModifyActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * A discard of the history opened from its row: a line's quantity changed in the discard pop-up
 * and sent as the discard's update; the service keeps the new quantity and gives the stock back.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscardModifyTest {

    @Test
    public void aChangedQuantityIsSentAsTheUpdate() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        Store store = StandIns.server().store();
        // Keeps the service's product object; the last assertion reads it again after the update.
        JsonObject tea = store.find("product", "uid", "1002");
        // Copies the service's products into the local product table, so the screens can show
        // product 1002.
        api.DataSync.write(DatabaseHelper.getDatabase(), "product", store.table("product"), false);
        // Records the stock before the update, the base of the +1 check.
        BigDecimal stockBefore = tea.get("stock").getAsBigDecimal();
        // A done discard (status 1) of 3, as discardInventory/add keeps one.
        JsonObject line = new JsonObject();
        line.addProperty("id", 9001);
        line.addProperty("productUid", 1002);
        line.addProperty("quantity", 3);
        JsonArray items = new JsonArray();
        items.add(line);
        JsonObject discard = new JsonObject();
        discard.addProperty("uid", 900);
        discard.addProperty("status", 1);
        discard.addProperty("createdDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        discard.add("items", items);
        store.table("discards").add(discard);

        DiscardHistoryMobileActivity history = Robolectric.buildActivity(DiscardHistoryMobileActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        StockInTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lays out the list, so its first row exists and can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(DiscardHistoryModifyActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The modify screen is started for a result with request code 6666.
        assertEquals(6666, opened.requestCode);

        DiscardHistoryModifyActivity modify = Robolectric.buildActivity(DiscardHistoryModifyActivity.class, opened.intent).setup().get();
        android.widget.LinearLayout rows = modify.findViewById(R.id.productContainer);
        // The first row is the discard's only line, product 1002.
        rows.getChildAt(0).performClick();
        Intent pop = shadowOf(modify).getNextStartedActivity();
        assertEquals(PopProductDiscardActivity.class.getName(), pop.getComponent().getClassName());
        PopProductDiscardActivity popScreen = Robolectric.buildActivity(PopProductDiscardActivity.class, pop).setup().get();
        ((android.widget.TextView) popScreen.findViewById(R.id.discard_qty_tv)).setText("2");
        popScreen.findViewById(R.id.ok_btn).performClick();
        // Hands the pop-up's result to the modify screen, as if the pop-up had closed.
        shadowOf(modify).receiveResult(pop, shadowOf(popScreen).getResultCode(), shadowOf(popScreen).getResultIntent());
        modify.findViewById(R.id.modify_tv).performClick();
        // The modify screen finishes once its update has gone through.
        StockInTest.waitFor(modify::isFinishing);

        // line is the object inside the stored discard, so this reads the quantity the service now
        // keeps.
        assertEquals(0, line.get("quantity").getAsBigDecimal().compareTo(new BigDecimal(2)));
        // Going from 3 to 2 gives 1 back, so a stock of 50 before becomes 51 after.
        assertEquals(0, tea.get("stock").getAsBigDecimal().compareTo(stockBefore.add(BigDecimal.ONE)));
    }
}
