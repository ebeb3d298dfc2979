package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringDetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.StockPositionAcquiringActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import dao.StockPositionRepo;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * Stock positions: a product found opens its acquiring in the stock-position mode; the
 * position typed (the store has no list of positions) comes back to the list, is kept on the
 * device for the next time, and the commit stores it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPositionAcquiringTest {

    @Test
    public void aTypedPositionIsCommittedAndKeptForNextTime() throws Exception {
        // Runs another test class's test method first and relies on the state it leaves behind;
        // the list screen is built only after it.
        new AcquiringDetailTest().cashierMayEditProducts();
        StockPositionAcquiringActivity list = Robolectric.buildActivity(StockPositionAcquiringActivity.class).setup().get();
        list.findViewById(R.id.ll_search).performClick();
        // The started search intent is kept only so that receiveResult can answer it as the search
        // screen would.
        ShadowActivity.IntentForResult search = shadowOf(list).getNextStartedActivityForResult();
        SdkProduct water = new SdkProduct();
        water.setUid(1001L);
        water.setName("Mineral water 550ml");
        water.setBarcode("6900000000011");
        // The search result is a Product built from the SdkProduct with a quantity of one, under
        // the "product" extra.
        shadowOf(list).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("product", new Product(water, BigDecimal.ONE)));

        ShadowActivity.IntentForResult acquiring = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(357, acquiring.requestCode);
        // The detail is built from the exact intent the list started, so it sees the extras the
        // list put on it.
        AcquiringDetailActivity detail = Robolectric.buildActivity(AcquiringDetailActivity.class, acquiring.intent).setup().get();
        ((EditText) detail.findViewById(R.id.stock_position_et)).setText("A-01-03");
        detail.findViewById(R.id.ok_ll).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The position is already stored on the device right after OK, before the list has
        // received the result.
        assertEquals(Arrays.asList("A-01-03"), StockPositionRepo.getInstance().queryPage(null, null, 3, 0));
        // Feeds the detail's result intent back to the list, as Android would on finish.
        shadowOf(list).receiveResult(acquiring.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        list.findViewById(R.id.commit_btn).performClick();
        // Runs the queued main-looper work so the confirmation dialog is attached before its
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Only a dialog fragment whose dialog exists gets its OK clicked; any other fragment
            // is skipped.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        Store store = StandIns.server().store();
        // The commit reaches the server off the main thread, so the test polls; the key is the uid
        // 1001 as a string.
        WeightAcquiringTest.waitFor(() -> store.find("productcommonattribute", "productUid", "1001") != null);
        assertEquals("A-01-03", store.find("productcommonattribute", "productUid", "1001").get("stockPosition").getAsString());
    }
}
