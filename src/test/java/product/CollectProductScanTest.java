/*
 * Runs the label collect flow across four activities, building each from the intent its caller
 * started and handing results back with receiveResult. A product row is written to SQLite and
 * LabelCollectDao is cleared first, so the counts check only what this run adds. The camera list's
 * quantity of 3 becomes three label rows. The upload is then refused by the service, and the test
 * polls for its toast in real time while idling the looper.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.DatabaseHelper;
import dao.LabelCollectDao;
import cn.valririo.www.android_phone_pos.activity.comm.PopTopRemark;
import cn.valririo.www.android_phone_pos.activity.product.CollectProductScanActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCollectProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The label collect's scan opens the camera collect (request 323): a code read lists its product, its row's
 * quantity is set in the quantity pop-up (request 324), and OK hands the list back: one label a piece. The list's OK
 * asks a remark (request 42) and uploads the list; the service refusing it (a product it does not know) shows its
 * message and keeps the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectProductScanTest {

    @Test
    public void theCameraCollectFillsTheLabelList() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The one product the scan can find, barcode 7712345000011, uid 88001.
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{88001L, 101L, "Oolong tea 330ml", "7712345000011", "4.00", "2.50", "12", 1});
        LabelCollectDao.getInstance().clear();
        LabelPrintCollectProductActivity labels = Robolectric.buildActivity(LabelPrintCollectProductActivity.class)
                .setup().windowFocusChanged(true).get();
        labels.findViewById(R.id.scan_iv).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(labels).getNextStartedActivityForResult();
        assertEquals(323, opened.requestCode);

        CollectProductScanActivity camera = Robolectric.buildActivity(CollectProductScanActivity.class, opened.intent)
                .setup().windowFocusChanged(true).get();
        // beepManager is private, so it is reached by reflection and switched off before the scan.
        java.lang.reflect.Field beeper = CollectProductScanActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((BeepManager) beeper.get(camera)).setBeepEnabled(false);
        // The code is passed with spaces around it and the list still gets its row, so the read is
        // trimmed before the lookup.
        assertTrue(((MLCompoundBarcodeView) camera.findViewById(R.id.barcode_v)).scan(" 7712345000011 "));
        ListView list = camera.findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(324, edit.requestCode);
        PopCollectProductCheckActivity qty = Robolectric.buildActivity(PopCollectProductCheckActivity.class, edit.intent).setup().get();
        // Two taps on add take the quantity from 1 to 3, which the subtotal check below shows.
        qty.findViewById(R.id.add_iv).performClick();
        qty.findViewById(R.id.add_iv).performClick();
        qty.findViewById(R.id.ok_btn).performClick();
        shadowOf(camera).receiveResult(edit.intent, shadowOf(qty).getResultCode(), shadowOf(qty).getResultIntent());
        assertEquals(camera.getString(R.string.all_count, "3"), ((TextView) camera.findViewById(R.id.subtotal_tv)).getText().toString());

        camera.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The label screen gets RESULT_OK with an empty intent, not the camera's result, yet ends
        // up with three rows, so the collected products reach it through LabelCollectDao.
        shadowOf(labels).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        // Idles 300 ms of looper time so delayed work on the label screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // One label per piece: a quantity of 3 gives three rows.
        assertEquals(3, LabelCollectDao.getInstance().query(null, null).size());
        assertEquals(labels.getString(R.string.takeout_total_qty, 3), ((TextView) labels.findViewById(R.id.number_tv)).getText().toString());

        // The account is put into the common request parameters before the upload is started.
        ApiConfig.commonParams.put("account", "demo");
        labels.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(labels).getNextStartedActivityForResult();
        assertEquals(42, asked.requestCode);
        PopTopRemark remark = Robolectric.buildActivity(PopTopRemark.class, asked.intent).setup().get();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("shelf 2");
        remark.findViewById(R.id.ok_tv).performClick();
        shadowOf(labels).receiveResult(asked.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        // A 20-second deadline in real time, as the service's answer arrives off the main thread;
        // the loop idles the looper so the toast can be posted, and String.valueOf turns no toast
        // yet into "null" rather than throwing.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!"No such product: 88001".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            if (System.nanoTime() > end) throw new AssertionError("no error shown");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After the refusal the screen stays open and all three rows remain.
        assertFalse(labels.isFinishing());
        assertEquals(3, LabelCollectDao.getInstance().query(null, null).size());
    }
}
