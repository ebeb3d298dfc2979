/*
 * Drives the card sale's detail screen on Robolectric, reusing the buy test's helpers to reach the
 * card sale from the till and to type card numbers as scanner keystrokes, then checks the fields
 * and use history shown for an active card and the toast given for one that is not activated.
 */
package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Prepaid cards, the card sale's detail entry: a card number read in shows the card's face value, balance and uses, newest first;
 * a card not activated is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardDetailTest {

    @Test
    public void aCardReadInShowsItsBalanceAndUses() throws Exception {
        PrepaidCardBuyActivity buy = PrepaidCardBuyTest.prepaidCards();
        // The detail screen is opened from the card sale screen, so the test reaches that first
        // and taps its detail entry.
        buy.findViewById(R.id.detail_tv).performClick();
        PrepaidCardDetailActivity screen = CustomerRechargeTest.next(buy, PrepaidCardDetailActivity.class);
        // The number goes in as digit key presses followed by Enter, the way the scanner types it.
        PrepaidCardBuyTest.read(screen, "0000065536");
        View detail = screen.findViewById(R.id.detail_ll);
        // The lookup answers asynchronously, so the fields are read only once the detail block has
        // become visible.
        waitFor(() -> detail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("0000065536", ((TextView) screen.findViewById(R.id.num_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "100.00", ((TextView) screen.findViewById(R.id.face_value_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "62.50", ((TextView) screen.findViewById(R.id.sell_price_tv)).getText().toString());
        ListView uses = screen.findViewById(R.id.history_lv);
        assertEquals(2, uses.getAdapter().getCount());
        // Row 0 of the history adapter is the newest use; building its view straight from the
        // adapter reads it without the list being laid out.
        View newest = uses.getAdapter().getView(0, null, uses);
        assertEquals("2024-03-05", ((TextView) newest.findViewById(R.id.date_tv)).getText().toString());

        // A second number read on the same screen is looked up again; this card is not activated,
        // so the screen answers with a toast.
        PrepaidCardBuyTest.read(screen, "0000065537");
        waitFor(() -> screen.getString(R.string.the_card_is_not_activated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.the_card_is_not_activated), ShadowToast.getTextOfLatestToast());
    }
}
