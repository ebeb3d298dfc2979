package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.DiscardHistoryMobileActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductTypeSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discard history (opened from the discard type choice) lists the discards the service
 * keeps, each line with the local product's name, its quantity and its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscardHistoryTest {
    @Before
    public void signedIn() throws Exception {
        // The sync brings the shop's products and discard reasons.
        launch.Cashiers.signInOnTheTill(ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
    }

    @Test
    public void theHistoryListsTheKeptDiscards() throws Exception {
        // A discard the service keeps (as pos/v1/discardInventory/add leaves one).
        JsonObject item = new JsonObject();
        // Uses product 1002, whose local name starts with Green tea, and reason 8302, whose text
        // the row shows in brackets.
        item.addProperty("productUid", 1002);
        item.addProperty("quantity", 3);
        item.addProperty("reasonUid", 8302);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject discard = new JsonObject();
        discard.addProperty("uid", 1);
        discard.addProperty("status", 1);
        // Stamps the discard with the current time, in the yyyy-MM-dd HH:mm:ss form.
        discard.addProperty("createdDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        discard.add("items", items);
        StandIns.server().store().table("discards").add(discard);

        DiscardProductTypeSelectActivity choice = Robolectric.buildActivity(DiscardProductTypeSelectActivity.class).setup().get();
        choice.findViewById(R.id.history_view).performClick();
        Intent opened = shadowOf(choice).getNextStartedActivity();
        assertEquals(DiscardHistoryMobileActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the history from the intent the choice screen started.
        DiscardHistoryMobileActivity history = Robolectric.buildActivity(DiscardHistoryMobileActivity.class, opened).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The history loads off the main thread, so this waits until the adapter holds exactly
        // this one discard.
        StockInTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Without measure and layout, the RecyclerView creates no child views and getChildAt(0)
        // would return null; measure(0, 0) passes UNSPECIFIED specs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String lines = ((TextView) list.getChildAt(0).findViewById(R.id.items_tv)).getText().toString();
        assertTrue(lines, lines.startsWith("Green tea"));
        // x3 is the line's quantity of 3.
        assertTrue(lines, lines.contains("x3"));
        assertTrue(lines, lines.contains("(Damaged in store)"));
    }
}
