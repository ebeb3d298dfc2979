package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import api.DataSync;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.store_returns.CreateStoreReturnsOrderActivity;
import cn.valririo.www.android_phone_pos.store_returns.StoreReturnsListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A new store return made from the list's create button (the returning store picked, one
 * product scanned twice and another once, its quantity then typed) is sent waiting for its receipt and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStoreReturnsOrderTest {

    @Test
    public void aNewStoreReturnWaitsInTheList() throws Exception {
        WarehouseMainTest.signInDemoStore();
        JsonArray products = new JsonArray();
        for (JsonElement e : StandIns.server().store().table("product")) products.add(e);
        // The server's product rows are written into the device database before any screen opens,
        // so the device holds the products the scanned codes belong to.
        DataSync.write(DatabaseHelper.getDatabase(), "product", products, false);
        StoreReturnsListActivity list = Robolectric.buildActivity(StoreReturnsListActivity.class).setup().windowFocusChanged(true).get();
        list.findViewById(R.id.create_ll).performClick();
        // The intent is kept so the create screen's result can be returned against it at the end.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        CreateStoreReturnsOrderActivity screen =
                Robolectric.buildActivity(CreateStoreReturnsOrderActivity.class, open).setup().windowFocusChanged(true).get();

        screen.findViewById(R.id.select_store_ll).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("title", "Select store")
                .putExtra("select_data", new ArrayList<>(Arrays.asList("Demo shop East"))));
        EditText barcode = screen.findViewById(R.id.barcode_et);
        // Scanned: each code's keys and its Enter, as a scanner types them into the focused field.
        barcode.requestFocus();
        // The first code is scanned twice and the second once, giving two lines counted 2 and 1.
        for (String code : new String[]{"6900000000011", "6900000000011", "6900000000042"}) {
            // KeyCharacterMap turns each digit into the key down and up events a virtual keyboard
            // would send.
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) screen.dispatchKeyEvent(key);
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        RecyclerView lines = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(lines);
        ((TextView) lines.getChildAt(0).findViewById(R.id.qty_et)).setText("5");
        // A total of 7 proves row 0 held the code scanned once: 5 + 2 = 7, while 5 typed over the
        // twice-scanned line would give 5 + 1 = 6.
        assertEquals("7", ((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        waitFor(screen::isFinishing);
        JsonArray transfers = StandIns.server().store().table("storeTransfers");
        // The newest transfer is the last row of the table.
        JsonObject made = transfers.get(transfers.size() - 1).getAsJsonObject();
        assertEquals(2, made.get("fromUserId").getAsInt());
        assertEquals(1, made.get("toUserId").getAsInt());
        // A confirmed value of 0 is the waiting state: the return has not been received yet.
        assertEquals(0, made.get("confirmed").getAsInt());
        JsonArray items = made.getAsJsonArray("items");
        assertEquals(5, items.get(0).getAsJsonObject().get("updateStock").getAsInt());
        assertEquals(2, items.get(1).getAsJsonObject().get("updateStock").getAsInt());

        // No data intent is passed; only the result code reaches the list.
        shadowOf(list).receiveResult(open, shadowOf(screen).getResultCode(), null);
        RecyclerView orders = list.findViewById(R.id.order_rv);
        SowPickingListTest.layout(orders);
        // Row 0 of the reloaded list must be the order just made.
        assertEquals(made.get("stockFlowOrderNo").getAsString(),
                ((TextView) orders.getChildAt(0).findViewById(R.id.order_number_tv)).getText().toString());
        assertEquals("Demo shop East", ((TextView) orders.getChildAt(0).findViewById(R.id.returns_store_tv)).getText().toString());
    }
}
