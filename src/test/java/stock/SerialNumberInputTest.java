package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.PopSerialNumberInputActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Serial numbers of a stock-in line: a free number joins the line's list, a number the
 * local SN table or the stand-in service already holds is refused, and the line goes back with
 * its numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialNumberInputTest {

    @Before
    public void start() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
    }

    @Test
    public void freeNumbersJoinAndTakenOnesAreRefused() throws Exception {
        // Both held numbers belong to product 1001 while the line is 1002, so a number is refused
        // even when another product holds it.
        JsonObject held = new JsonObject();
        held.addProperty("productUid", 1001);
        held.addProperty("sn", "SN-SERVER");
        StandIns.server().store().table("productSns").add(held);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productsn (productUid, sn, state) VALUES (?,?,?)",
                new Object[]{1001L, "SN-LOCAL", 1});

        // Only the uid is set; quantity 2 is what the title counts against.
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(1002L);
        Product line = new Product(sdkProduct, new BigDecimal(2));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopSerialNumberInputActivity.class)
                .putExtra("entity", line);
        PopSerialNumberInputActivity activity =
                Robolectric.buildActivity(PopSerialNumberInputActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        TextView input = activity.findViewById(R.id.input_et);

        input.setText("SN-1");
        activity.findViewById(R.id.add_btn).performClick();
        // The add finishes after the click returns, so the list count is waited on.
        StockInTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Serial numbers (1/2)", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        input.setText("SN-LOCAL");
        activity.findViewById(R.id.add_btn).performClick();
        // The local refusal is asserted with no wait, so it is found on the main thread from the
        // local table.
        assertEquals(activity.getString(R.string.sn_used), ShadowToast.getTextOfLatestToast());

        // Reset so that the wait below ends on the server's refusal, not on the earlier toast.
        ShadowToast.reset();
        input.setText("SN-SERVER");
        activity.findViewById(R.id.add_btn).performClick();
        StockInTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.sn_used), ShadowToast.getTextOfLatestToast());
        // Neither refused number joined, so the list still holds only SN-1.
        assertEquals(1, list.getAdapter().getCount());

        activity.exitActivity();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("[SN-1]", ((Product) result.getSerializableExtra("entity")).getSdkProduct().getProductSns().toString());
    }
}
