/*
 * Tests the outbound flow: choosing the outbound type and the supplier, then sending scanned
 * products either at once or for a check. Each test starts signed in, with no supplier data loaded
 * and scan mode 1, in which a scan adds the product straight away. scanWaterAndSend builds the
 * outbound screen at the sell price, scans one bottle of water, presses the given button and
 * answers the remark screen. The tests then compare the server's stockFlows table and the
 * product's stock with the values read before.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkSupplier;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import pricing.PriceType;
import stub.Store;

/**
 * Outbound: the outbound type and the supplier a return goes to are chosen, then scanned
 * products go out: at once (the service's stock falls, a slip prints) or kept for a check.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboundTest {
    /**
     * The server's store, used to read the product's stock and the stockFlows table.
     */
    private Store store;

    @Before
    public void signedIn() throws Exception {
        new StockInTest().signedIn();
        store = StandIns.server().store();
        // Cleared so the waits on supplierData end only when the outbound screen has loaded
        // suppliers itself.
        UserSession.supplierData = null;
        AppSettings.saveScanMode(1);
    }

    /**
     * Takes the picker the screen just started for a result and answers OK with the picker's title
     * and the chosen position.
     */
    private static void pick(Activity activity, int titleRes, int position) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("title", activity.getString(titleRes)).putExtra("defaultPosition", position));
    }

    @Test
    public void aReturnToAPickedSupplierOpensTheOutboundWithIt() throws Exception {
        OutboundTypeSelectActivity select = Robolectric.buildActivity(OutboundTypeSelectActivity.class).setup().get();
        select.findViewById(R.id.outbound_type_ll).performClick();
        // With only the type chosen, Next stays disabled until a supplier is picked.
        pick(select, R.string.outbound_type, 1);
        assertFalse(select.findViewById(R.id.next_btn).isEnabled());

        select.findViewById(R.id.supplier_ll).performClick();
        // The supplier picker opens only after the supplier list has loaded asynchronously, so the
        // test waits for it.
        StockInTest.waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        pick(select, R.string.supplier, 1);
        assertEquals("City Drinks Wholesale", ((TextView) select.findViewById(R.id.supplier_tv)).getText().toString());

        select.findViewById(R.id.next_btn).performClick();
        Intent outbound = shadowOf(select).getNextStartedActivity();
        assertEquals(OutboundActivity.class.getName(), outbound.getComponent().getClassName());
        // The outbound screen gets the chosen type (1) and the chosen supplier, uid 3002, as
        // extras, and the select screen finishes.
        assertEquals(1, outbound.getIntExtra("outboundType", -1));
        assertEquals(3002L, ((SdkSupplier) outbound.getSerializableExtra("supplier")).getUid());
        assertTrue(select.isFinishing());
    }

    /** The outbound screen at the sell price with one bottle of water scanned, sent with the button given. */
    private OutboundActivity scanWaterAndSend(int button) throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OutboundActivity.class)
                .putExtra("priceType", PriceType.SELL_PRICE.ordinal()).putExtra("outboundType", 0);
        OutboundActivity outbound = Robolectric.buildActivity(OutboundActivity.class, intent).setup().get();
        // The outbound screen loads its suppliers first; scanning before that finishes is not
        // tested here.
        StockInTest.waitFor(() -> UserSession.supplierData != null);
        StockInTest.scan(outbound, "6900000000011");
        // With scan mode 1 the scan adds one bottle at once: a sell price of 2 times one bottle
        // gives the shown amount of 2.
        assertEquals("Amount: " + app.config.CurrencyConfig.symbol + cn.valririo.www.util.NumberUtil2.format(new BigDecimal(2)),
                ((TextView) outbound.findViewById(R.id.discard_amount_tv)).getText().toString());

        // Resets the click guard so the button press right after setup is not ignored.
        ClickUtil.reset();
        outbound.findViewById(button).performClick();
        // Either button first asks for a remark; "broken" is returned as the remark.
        Intent remark = shadowOf(outbound).getNextStartedActivityForResult().intent;
        shadowOf(outbound).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "broken"));
        return outbound;
    }

    @Test
    public void aProductWithoutAWholesalePriceOpensItsCountAtPriceZero() throws Exception {
        // Scan mode 0: the scan opens the count pop-up instead of adding the product directly.
        AppSettings.saveScanMode(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OutboundActivity.class)
                .putExtra("priceType", PriceType.WHOLESALE_PRICE.ordinal()).putExtra("outboundType", 0);
        OutboundActivity outbound = Robolectric.buildActivity(OutboundActivity.class, intent).setup().get();
        StockInTest.waitFor(() -> UserSession.supplierData != null);
        StockInTest.scan(outbound, "6900000000011");

        Intent count = shadowOf(outbound).getNextStartedActivityForResult().intent;
        PopProductCheckActivity popUp = Robolectric.buildActivity(PopProductCheckActivity.class, count).setup().get();
        // Water has no wholesale price, so the pop-up opens with a price of 0.
        assertEquals("0", ((TextView) popUp.findViewById(R.id.current_price_tv)).getText().toString());
    }

    @Test
    public void scannedProductsGoOutAtOnceAndPrint() throws Exception {
        JsonObject water = store.find("product", "uid", "1001");
        BigDecimal before = water.get("stock").getAsBigDecimal();

        JsonArray flows = store.table("stockFlows");
        // The table size before sending lets the wait detect the new flow.
        int sent = flows.size();
        scanWaterAndSend(R.id.fun2_btn);
        StockInTest.waitFor(() -> flows.size() > sent);

        JsonObject flow = flows.get(flows.size() - 1).getAsJsonObject();
        // This send records flow type number 17 with the remark given.
        assertEquals(17, flow.get("stockflowTypeNumber").getAsInt());
        assertEquals("broken", flow.get("remarks").getAsString());
        // The service's stock falls by the one bottle sent.
        assertEquals(0, before.subtract(BigDecimal.ONE).compareTo(water.get("stock").getAsBigDecimal()));
        StockInTest.waitForPrinted("broken");
    }

    @Test
    public void anOutboundCommittedForCheckWaitsAndLeavesTheStock() throws Exception {
        JsonObject water = store.find("product", "uid", "1001");
        BigDecimal before = water.get("stock").getAsBigDecimal();

        // The commit-for-check button closes the outbound screen once the flow is saved.
        OutboundActivity outbound = scanWaterAndSend(R.id.fun1_btn);
        StockInTest.waitFor(outbound::isFinishing);

        JsonArray flows = store.table("stockFlows");
        // The flow waits with status 0, and the product's stock is unchanged.
        assertEquals(0, flows.get(flows.size() - 1).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, before.compareTo(water.get("stock").getAsBigDecimal()));
    }
}
