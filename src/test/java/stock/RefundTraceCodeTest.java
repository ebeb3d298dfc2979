/*
 * Opens a kept sale's refund, presses the first line's trace-code button and checks the request
 * for the trace-code search pop-up. Scans reach the pop-up as InputEvents posted on the shared
 * bus. After two codes the pop-up's result is handed back to the refund screen, and a second
 * opening is expected to list the same two codes.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.PopProductTraceCodeSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A refund line's trace codes (PopProductTraceCodeSearchActivity, request 402): the codes scanned go back to
 * the line, which takes a refund quantity, and the next open lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTraceCodeTest {

    /**
     * Row 0 is built from the adapter and its trace button clicked; the recorded start for result
     * is returned.
     */
    private static ShadowActivity.IntentForResult openTraceCodes(RefundProductActivity refund) {
        ListView lines = refund.findViewById(R.id.product_ls);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.trace_scan_btn).performClick();
        return shadowOf(refund).getNextStartedActivityForResult();
    }

    /**
     * Builds the event a scan produces and posts it on the bus singleton; the pop-up is set up
     * before any scan is posted.
     */
    private static void scan(String code) {
        InputEvent read = new InputEvent();
        read.setType(0);
        read.setData(code);
        BusProvider.getInstance().post(read);
    }

    @Test
    public void theScannedCodesGoToTheLine() throws Exception {
        hang.TicketRefundTest.saleKept();
        RefundProductActivity refund = hang.RefundProductTest.openRefund();
        ShadowActivity.IntentForResult opened = openTraceCodes(refund);
        assertEquals(402, opened.requestCode);
        assertEquals(PopProductTraceCodeSearchActivity.class.getName(), opened.intent.getComponent().getClassName());

        PopProductTraceCodeSearchActivity codes = Robolectric.buildActivity(PopProductTraceCodeSearchActivity.class, opened.intent).setup().get();
        scan("TC-0001");
        // The two reads are spaced apart before the count is checked.
        Thread.sleep(600);
        scan("TC-0002");
        assertEquals("2", ((TextView) codes.findViewById(R.id.count_tv)).getText().toString());
        codes.findViewById(R.id.ok_btn).performClick();
        // Delivered under the opened intent so the refund screen treats it as request 402.
        shadowOf(refund).receiveResult(opened.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Qty: 1", ((TextView) refund.findViewById(R.id.car_info_ll).findViewById(R.id.qty_tv)).getText().toString());

        // The new intent is expected to carry the line's stored codes, so the count shows 2 with
        // no new scans.
        PopProductTraceCodeSearchActivity again = Robolectric.buildActivity(PopProductTraceCodeSearchActivity.class, openTraceCodes(refund).intent).setup().get();
        assertEquals("2", ((TextView) again.findViewById(R.id.count_tv)).getText().toString());
    }
}
