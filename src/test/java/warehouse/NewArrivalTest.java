package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductAttributeDao;
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect;
import cn.valririo.www.android_phone_pos.newarrival.NewArrivalModeActivity;
import cn.valririo.www.android_phone_pos.newarrival.NewArrivalSearchActivity;
import cn.valririo.www.android_phone_pos.newarrival.NewArrivalUpdateActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * New arrivals: a product found by its name gets a stock position typed in; the server
 * keeps it on the product, the device on the product's attributes, and the search shows it. A
 * position that differs from the stored one is asked about before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NewArrivalTest {

    @Test
    public void aFoundProductGetsItsNewStockPosition() throws Exception {
        NewArrivalSearchActivity search = openSearch();
        NewArrivalUpdateActivity update = openFirst(search, "Cola 330");
        assertEquals("Cola 330ml can", ((TextView) update.findViewById(R.id.name_tv)).getText().toString());

        ((TextView) update.findViewById(R.id.stock_position_et)).setText("C-09");
        update.findViewById(R.id.confirm_btn).performClick();
        waitFor(update::isFinishing);
        assertEquals("C-09", StandIns.server().store().find("product", "uid", "1003").get("stockPosition").getAsString());
        assertEquals("C-09", ProductAttributeDao.getInstance().query("productUid=?", new String[]{"1003"}).get(0).getStockPosition());

        // getNextStartedActivityForResult takes the intent openFirst only peeked at, so the
        // update's result is delivered against it.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        layout(rows);
        // The row shows the new position once the result has been delivered.
        assertEquals("C-09", ((TextView) rows.getChildAt(0).findViewById(R.id.stock_position_tv)).getText().toString());
    }

    @Test
    public void aDifferentPositionIsAskedAboutFirst() throws Exception {
        NewArrivalSearchActivity search = openSearch();
        NewArrivalUpdateActivity first = openFirst(search, "Cola 330");
        ((TextView) first.findViewById(R.id.stock_position_et)).setText("C-09");
        first.findViewById(R.id.confirm_btn).performClick();
        waitFor(first::isFinishing);
        // The intent is taken off the queue so the next openFirst peeks at the new one rather than
        // this one.
        shadowOf(search).getNextStartedActivityForResult();

        NewArrivalUpdateActivity again = openFirst(search, "Cola 330");
        ((TextView) again.findViewById(R.id.stock_position_et)).setText("D-01");
        again.findViewById(R.id.confirm_btn).performClick();
        // Idling runs the confirm handling; the screen stays open while the question is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        // The first position is still on the server, so nothing was sent.
        assertEquals("C-09", StandIns.server().store().find("product", "uid", "1003").get("stockPosition").getAsString());
        PopFlowRequestSelect ask = null;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopFlowRequestSelect) ask = (PopFlowRequestSelect) f;
        }
        assertTrue(ask != null);
    }

    private static NewArrivalSearchActivity openSearch() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkUser shop = new SdkUser();
        shop.setId(1);
        // UserSession.account is static, so the account is in place before any screen reads it.
        UserSession.account = shop;
        JsonArray products = new JsonArray();
        for (JsonElement e : StandIns.server().store().table("product")) products.add(e);
        // The server's product rows are copied to the device database so both hold the same
        // products.
        DataSync.write(DatabaseHelper.getDatabase(), "product", products, false);
        NewArrivalModeActivity mode = Robolectric.buildActivity(NewArrivalModeActivity.class).setup().get();
        mode.findViewById(R.id.search_button).performClick();
        // The mode screen starts the search with a plain startActivity, so getNextStartedActivity
        // is the queue to read.
        Intent next = shadowOf(mode).getNextStartedActivity();
        return Robolectric.buildActivity(NewArrivalSearchActivity.class, next).setup().get();
    }

    private static NewArrivalUpdateActivity openFirst(NewArrivalSearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.keyword_et)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        layout(rows);
        // The keyword must match exactly one product, since every caller relies on row 0 being it.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.name_tv).performClick();
        // Peeked, not taken: the intent stays queued for the caller to consume.
        Intent open = shadowOf(search).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NewArrivalUpdateActivity.class, open).setup().get();
    }

    private static void layout(RecyclerView rows) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1080 by 4000 layout then places
        // the rows as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
    }
}
