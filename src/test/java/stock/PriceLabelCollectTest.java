/*
 * Drives the price-label collect screen under Robolectric. Setup signs in through the sale test's
 * own setup and seeds two enabled promotion rules with one item each, one for the juice and one
 * for the cola. The test scans two barcodes, checks the rows and the count label, and clicks the
 * second row. It builds the detail pop-up from the intent the screen recorded, confirms it and
 * hands its result back by hand, since Robolectric records a started activity instead of launching
 * it.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.repo.DatabaseHelper;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.PriceLabelPrintCollectProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Price-label collecting (the label print screen's collect entry in price-label mode): scanned
 * products join the list with the promotion in effect, a row's detail pop-up takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceLabelCollectTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        // The orange juice at 7.50 in a running promotion, the cola's promotion over.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, name, enable, startDateTime, endDateTime) VALUES (?,?,?,?,?)",
                new Object[]{9101L, "Juice week", 1, "2000-01-01 00:00:00", "2999-01-01 00:00:00"});
        // This rule is enabled too, yet its end has passed, so only its dates keep it out; the
        // cola row's normal price and hidden special label depend on that.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionrule (uid, name, enable, startDateTime, endDateTime) VALUES (?,?,?,?,?)",
                new Object[]{9102L, "Cola days", 1, "2000-01-01 00:00:00", "2001-01-01 00:00:00"});
        // Items tie a product uid to a rule uid; the price is stored as text, the same string the
        // juice row is expected to show.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionitem (uid, promotionRuleUid, productUid, promotionPrice) VALUES (?,?,?,?)",
                new Object[]{9201L, 9101L, 1004L, "7.50"});
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionitem (uid, promotionRuleUid, productUid, promotionPrice) VALUES (?,?,?,?)",
                new Object[]{9202L, 9102L, 1003L, "2.00"});
    }

    /**
     * Drains tasks queued on the main looper so that updates posted by the screen are done before
     * the assertions run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedProductsAreListedWithTheirPromotionAndOneIsTakenOff() {
        Intent intent = ActivityNavigator.intentFor(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "activity.product.PriceLabelPrintCollectProductActivity");
        PriceLabelPrintCollectProductActivity screen = Robolectric.buildActivity(PriceLabelPrintCollectProductActivity.class, intent).setup().get();
        idle();
        StockInTest.scan(screen, "6900000000035");
        StockInTest.scan(screen, "6900000000042");

        ListView list = screen.findViewById(R.id.product_lv);
        assertEquals(2, list.getAdapter().getCount());
        // The label is compared as exact text, count included, so any change to its wording breaks
        // this check.
        assertEquals("2 products collected", ((TextView) screen.findViewById(R.id.number_tv)).getText().toString());
        // Rows come straight from the adapter with no convertView, so the ListView needs no layout
        // pass.
        View juice = list.getAdapter().getView(0, null, list);
        assertEquals("Orange juice 1L", text(juice, R.id.name_tv));
        assertEquals("7.50", text(juice, R.id.price_tv));
        assertEquals(View.VISIBLE, juice.findViewById(R.id.special_label_tv).getVisibility());
        View cola = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, cola.findViewById(R.id.special_label_tv).getVisibility());
        assertEquals("3.00", text(cola, R.id.price_tv));

        // The cola's row opened and deleted from its detail pop-up.
        list.performItemClick(null, 1, 0L);
        // The row click is recorded as a start for result, and the pop-up is built from that same
        // intent.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        PopCollectProductDetailActivity detail = Robolectric.buildActivity(PopCollectProductDetailActivity.class, opened).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.special_price_ll).getVisibility());
        detail.findViewById(R.id.ok_btn).performClick();
        // Passing the opened intent lets the screen match the result to its own request and drop
        // the row.
        shadowOf(screen).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 products collected", ((TextView) screen.findViewById(R.id.number_tv)).getText().toString());
        // Handling the result started nothing further.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
