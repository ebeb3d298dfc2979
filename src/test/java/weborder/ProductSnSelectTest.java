/*
 * Seeds three serial numbers for product 1002 in the local productsn table, switches serial
 * numbers on, and opens the detail of order T240102 from the server store. Checkout must start the
 * serial selection screen for a result with request code 321. Each following screen is built from
 * the captured intent, and each result is fed back with receiveResult, so every hop is played by
 * hand. Choosing the first and third serials must put them in productSnMap and make the detail
 * show 2/2.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.WebOrderStore;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.activity.weborder.PopSnProductInput;
import cn.valririo.www.android_phone_pos.activity.weborder.ProductSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.ArrayList;
import java.util.Map;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** An online order's checkout with serial numbers on chooses the lines' serial numbers first. */
@RunWith(RobolectricTestRunner.class)
public class ProductSnSelectTest {

    @Test
    public void checkoutChoosesTheLinesSerialNumbersFirst() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.account = new SdkUser();
        LocationRecorder.putString("snEnabled", "1");
        // Inserts uids 881 to 883 with serials SN-001, SN-002 and SN-003, all in state 1 for
        // product 1002.
        for (int i = 1; i <= 3; i++) {
            ContentValues sn = new ContentValues();
            sn.put("uid", 880 + i);
            sn.put("productUid", 1002);
            sn.put("sn", "SN-00" + i);
            sn.put("state", 1);
            DatabaseHelper.getDatabase().insert("productsn", null, sn);
        }
        ProductOrderAndItems order = GsonProvider.getGson().fromJson(
                StandIns.server().store().find("webOrders", "orderNo", "T240102"), ProductOrderAndItems.class);
        // The order is also saved through WebOrderStore, in addition to being passed in the
        // intent.
        WebOrderStore.getInstance().save(order);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TakeOutDetailActivity.class);
        intent.putExtra("args_order", order);
        TakeOutDetailActivity detail = Robolectric.buildActivity(TakeOutDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.order_checkout_tv).performClick();
        ShadowActivity.IntentForResult select = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(321, select.requestCode);
        ProductSnSelectActivity screen = Robolectric.buildActivity(ProductSnSelectActivity.class, select.intent).setup().get();
        ListView lines = screen.findViewById(R.id.list);
        // Row 0 opens the serial input popup for the first line. Its intent is peeked, not
        // consumed, and is then used to build the popup.
        lines.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult input = shadowOf(screen).peekNextStartedActivityForResult();
        PopSnProductInput pop = Robolectric.buildActivity(PopSnProductInput.class, input.intent).setup().get();
        ListView sns = pop.findViewById(R.id.list_view);
        // The popup must list all three seeded serials.
        assertEquals(3, sns.getAdapter().getCount());
        sns.performItemClick(null, 0, 0);
        // Positions 0 and 2 select SN-001 and SN-003, leaving SN-002 out.
        sns.performItemClick(null, 2, 2);
        pop.findViewById(R.id.ok_btn).performClick();
        // Hands the popup's result back to the selection screen, keyed by the intent that started
        // the popup.
        shadowOf(screen).receiveResult(input.intent, Activity.RESULT_OK, shadowOf(pop).getResultIntent());

        screen.findViewById(R.id.ok_btn).performClick();
        Intent chosen = shadowOf(screen).getResultIntent();
        Map<?, ?> map = (Map<?, ?>) chosen.getSerializableExtra("productSnMap");
        // The first map value must print as the chosen serials in click order.
        assertEquals("[SN-001, SN-003]", map.values().iterator().next().toString());
        // The detail receives the map under the request that started selection.
        shadowOf(detail).receiveResult(select.intent, Activity.RESULT_OK, chosen);
        assertEquals("2/2", ((TextView) detail.findViewById(R.id.sn_select_info_tv)).getText().toString());
    }
}
