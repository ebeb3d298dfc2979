package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Job 2: the stock-out list (the flow cart the sale screen's stock-out mode opens) sends its lines
 * to the receiving store: the stand-in keeps the flow out, waiting for confirmation, the stock leaves the
 * store and it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOutTest {
    /** Authorities: see buy prices, see stock-out amounts. */
    private static final long BUY_PRICES = 1376879633495704861L;
    private static final long OUT_AMOUNTS = 1487215197754462327L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        cashier.setSdkCashierAuths(Arrays.asList(BUY_PRICES, OUT_AMOUNTS));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        for (com.google.gson.JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
    }

    private static Dialog shownDialog(FlowOutListWithRfidActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void theListIsSentOutToTheReceivingStore() throws Exception {
        Store store = StandIns.server().store();
        String printedBefore = StandIns.printer().received();
        BigDecimal stockBefore = store.find("product", "uid", "1001").get("stock").getAsBigDecimal();
        // What the sale screen's stock-out mode leaves: the receiving store and the lines.
        SyncUser east = new SyncUser();
        east.setId(2);
        east.setCompany("Demo shop East");
        east.setIsReturnOut(0);
        UserSession.targetUser = east;
        UserSession.sellingManager.sellType = 4;
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.tempProducts.add(new Product(ProductDao.getInstance().getSdkProductById(1001L), new BigDecimal(3)));

        FlowOutListWithRfidActivity list = Robolectric.buildActivity(FlowOutListWithRfidActivity.class).setup().get();
        assertEquals("Demo Shop -> Demo shop East", ((TextView) list.findViewById(R.id.flow_ntf_msg_tv)).getText().toString());

        list.findViewById(R.id.fun1_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remark = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "to East"));
        shadowOf(Looper.getMainLooper()).idle();
        shownDialog(list).findViewById(R.id.ok_btn).performClick();
        StockInTest.waitFor(list::isFinishing);

        JsonArray flows = store.table("stockFlows");
        JsonObject flow = flows.get(flows.size() - 1).getAsJsonObject();
        assertEquals("Demo shop East", flow.getAsJsonObject("toSdkUser").get("company").getAsString());
        assertEquals("to East", flow.get("remark").getAsString());
        assertTrue(flow.get("confirmationRequired").getAsBoolean());
        JsonObject item = flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(3)));
        // the goods have left the store
        assertEquals(0, store.find("product", "uid", "1001").get("stock").getAsBigDecimal().compareTo(stockBefore.subtract(new BigDecimal(3))));

        String[] printed = {""};
        StockInTest.waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Mineral water");
        });
        assertTrue(printed[0].contains("Demo shop East"));
    }
}
