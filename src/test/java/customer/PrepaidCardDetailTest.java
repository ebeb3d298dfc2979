package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.CurrencyConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Job 6 (prepaid cards): a card number read in shows the card's face value, balance and uses, newest first;
 * a card not activated is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardDetailTest {

    private static void readCard(String number) {
        InputEvent event = new InputEvent();
        event.setType(0);
        event.setData(number);
        BusProvider.getInstance().post(event);
    }

    @Test
    public void aCardReadInShowsItsBalanceAndUses() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.table("prepaidcardrule")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "prepaidcardrule", rows, false);

        PrepaidCardDetailActivity screen = Robolectric.buildActivity(PrepaidCardDetailActivity.class).setup().get();
        readCard("0000065536");
        View detail = screen.findViewById(R.id.detail_ll);
        waitFor(() -> detail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("0000065536", ((TextView) screen.findViewById(R.id.num_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "100.00", ((TextView) screen.findViewById(R.id.face_value_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "62.50", ((TextView) screen.findViewById(R.id.sell_price_tv)).getText().toString());
        ListView uses = screen.findViewById(R.id.history_lv);
        assertEquals(2, uses.getAdapter().getCount());
        View newest = uses.getAdapter().getView(0, null, uses);
        assertEquals("2024-03-05", ((TextView) newest.findViewById(R.id.date_tv)).getText().toString());

        readCard("0000065537");
        waitFor(() -> screen.getString(R.string.the_card_is_not_activated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.the_card_is_not_activated), ShadowToast.getTextOfLatestToast());
    }
}
