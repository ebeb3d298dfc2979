/*
 * Drives the item label flow end to end under Robolectric. Setup stores one shop's products on the
 * device and empties the shared selection list. The test then opens the label menu and follows the
 * intent it starts into the item screen. There it searches, taps a result and presses print. The
 * static selectedProducts list carries the pick from the item screen to the template choice, and
 * it is checked before and after the template screen's result comes back.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import api.DataSync;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintItemActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Labels by item (the label menu's first row): a searched product tapped is printed, one label, after the template choice. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintItemTest {

    @Before
    public void productsSynced() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        com.google.gson.JsonArray shop = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement p : StandIns.server().store().table("product")) {
            // Only rows whose userId is 1 are kept, so the local table holds one shop's products;
            // the search below relies on that to find exactly one match.
            if (p.getAsJsonObject().get("userId").getAsLong() == 1) shop.add(p);
        }
        // The filtered rows are written through the app's sync writer, so the search reads them
        // from the device database.
        DataSync.write(DatabaseHelper.getDatabase(), "product", shop, false);
        // selectedProducts is static, so picks left by an earlier test would otherwise inflate the
        // counts asserted below.
        UserSession.AppConfigHolder.selectedProducts.clear();
    }

    @Test
    public void aSearchedProductTappedGoesToTheTemplateChoice() {
        LabelPrintMainActivity menu = Robolectric.buildActivity(LabelPrintMainActivity.class).setup().get();
        // Posted work is drained so the menu is fully set up before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.item_print_ll).performClick();
        // The menu's started intent is replayed to build the item screen, so the screen gets
        // whatever extras the menu set.
        Intent open = shadowOf(menu).getNextStartedActivity();
        LabelPrintItemActivity screen = Robolectric.buildActivity(LabelPrintItemActivity.class, open).setup().get();
        EditText keyword = screen.findViewById(R.id.keyword_et);
        keyword.setText("Cola 330");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result is delivered through the main looper, so it is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // An explicit measure and layout at 720 by 1200 makes the list bind its rows, so
        // getChildAt(0) returns a real row view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cola 330ml can", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        list.getChildAt(0).performClick();
        // One tap on the row selects it, and the counter text reflects that single pick.
        assertEquals("1 selected", ((TextView) screen.findViewById(R.id.selected_count_tv)).getText().toString());

        screen.findViewById(R.id.print_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LabelPrintTemplateSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        // The template choice is started for a result under request code 162, and its answer is
        // delivered back to this screen further down.
        assertEquals(162, next.requestCode);
        assertEquals(1, UserSession.AppConfigHolder.selectedProducts.size());
        // The single pick is product 1003 with a count of one, so one label is printed.
        assertEquals(1003L, UserSession.AppConfigHolder.selectedProducts.get(0).getSdkProduct().getUid());
        assertEquals(1, UserSession.AppConfigHolder.selectedProducts.get(0).getQty().intValue());

        // Printed: the picks are let go.
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(0, UserSession.AppConfigHolder.selectedProducts.size());
    }
}
