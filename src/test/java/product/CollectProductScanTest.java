package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.CollectProductScanActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera collect screen: a code read lists its product; OK hands the list back. */
@RunWith(RobolectricTestRunner.class)
public class CollectProductScanTest {

    @Test
    public void aCodeReadIsListedAndHandedBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{88001L, 101L, "Oolong tea 330ml", "7712345000011", "4.00", "2.50", "12", 1});
        CollectProductScanActivity screen = Robolectric.buildActivity(CollectProductScanActivity.class).setup().get();
        java.lang.reflect.Field beeper = CollectProductScanActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((BeepManager) beeper.get(screen)).setBeepEnabled(false);

        assertTrue(((MLCompoundBarcodeView) screen.findViewById(R.id.barcode_v)).scan(" 7712345000011 "));
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        assertEquals("Oolong tea 330ml", ((Product) list.getItemAtPosition(0)).getSdkProduct().getName());
        assertEquals(screen.getString(R.string.all_count, "1"), ((TextView) screen.findViewById(R.id.subtotal_tv)).getText().toString());

        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, UserSession.AppConfigHolder.collectedProducts.size());
        assertEquals(88001L, UserSession.AppConfigHolder.collectedProducts.get(0).getSdkProduct().getUid());
    }
}
