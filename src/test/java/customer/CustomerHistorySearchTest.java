/*
 * Checks that the history list's right button opens the history search, and that a keyword search
 * there lists only the member's own tickets holding that product. Three tickets are stored: two of
 * member 3004, one with the product and one without, and one of member 3002 with the product. Only
 * S-TEA may come back. The search is fired as the keyboard's search action, and the result list is
 * taken from the screen's content container once it is filled.
 */
package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderSearchNewActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/** History: the member's history list opens the search, which finds the member's tickets holding a product. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHistorySearchTest {

    /**
     * A ticket 40 days old with one item named after the product; the total of 3 is not checked.
     */
    private static JsonObject ticket(long uid, String sn, long customerUid, String product) {
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("sn", sn);
        t.addProperty("customerUid", customerUid);
        t.addProperty("datetime", DateUtils.getOffsetDateStr(-40) + " 09:00:00");
        t.addProperty("totalAmount", 3);
        JsonObject item = new JsonObject();
        item.addProperty("name", product);
        JsonArray items = new JsonArray();
        items.add(item);
        t.add("items", items);
        return t;
    }

    /**
     * S-TEA-OTHER holds the same product but belongs to another member, so the search must also
     * filter by member.
     */
    @Test
    public void findsTheMembersTicketsWithAProduct() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        store.table("tickets").add(ticket(99101, "S-TEA", 3004, "Green tea 500ml"));
        store.table("tickets").add(ticket(99102, "S-COLA", 3004, "Cola 330ml can"));
        store.table("tickets").add(ticket(99103, "S-TEA-OTHER", 3002, "Green tea 500ml"));

        SdkCustomer dan = new SdkCustomer();
        dan.setUid(3004);
        dan.setName("Dan Zhao");
        Intent intent = new Intent(app, CustomerHistoryOrderListActivity.class);
        intent.putExtra("customer", dan);
        CustomerHistoryOrderListActivity history = Robolectric.buildActivity(CustomerHistoryOrderListActivity.class, intent).setup().get();
        // The search screen is started as a plain activity, so it is read with
        // getNextStartedActivity, not the for-result variant.
        history.findViewById(R.id.right_tv).performClick();
        Intent search = shadowOf(history).getNextStartedActivity();
        assertEquals(CustomerHistoryOrderSearchNewActivity.class.getName(), search.getComponent().getClassName());

        CustomerHistoryOrderSearchNewActivity screen = Robolectric.buildActivity(CustomerHistoryOrderSearchNewActivity.class, search).setup().get();
        // Runs whatever the new screen posted to the main looper before typing starts.
        shadowOf(Looper.getMainLooper()).idle();
        EditText keyword = screen.findViewById(R.id.keyword_et);
        keyword.setText("Green tea");
        // Sends IME_ACTION_SEARCH to the field, as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results are the first child of content_ll, cast to a ListView.
        ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(R.id.content_ll)).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() > 0);

        // One row: S-COLA lacks the product, and S-TEA-OTHER is another member's.
        assertEquals(1, list.getAdapter().getCount());
        TextView sn = list.getAdapter().getView(0, null, list).findViewById(R.id.sn_tv);
        assertEquals("S-TEA", sn.getText().toString());
    }
}
