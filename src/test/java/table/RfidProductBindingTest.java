/*
 * Opens the tag binding screen for one product, uid 1001, sent as JSON in the "data" extra. Tag
 * "E1" is already bound to that product for user 1 in the local binding store. Tag reads go
 * through the AutoIdDeviceHandle in UserSession.deviceHandle, which openForWater() sets up through
 * the device config before the screen opens. The tests then bind or clear the tags. They compare
 * the local store against what was read, and for binding also the rows the service received.
 */
package table;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRFIDProductBindingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import device.AutoIdDeviceHandle;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import repo.RfidProductBindingDao;

/** A dish's RFID tags read by the reader are bound to it, at the service and on the till; or all cleared. */
@RunWith(RobolectricTestRunner.class)
public class RfidProductBindingTest {
    private EvvoVelRFIDProductBindingActivity screen;

    @Before
    public void openForWater() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The account parameter and user id 1 are set before the screen is built. The rows sent to
        // the service are later checked for that user id.
        ApiConfig.commonParams.put("account", "demo");
        UserSession.ticketStore = new ValririoAccount();
        UserSession.ticketStore.setUserId(1);
        // A handheld with an RFID reader (an AUTOID model), its devices set up as the sign-in screen does.
        ShadowBuild.setModel("AUTOID");
        ManagerApp.deviceConfig.bindActivity(null);
        // E1 is bound in advance, so the bound count starts at 1 and a later read of E1 is not a
        // new tag.
        SyncRfidProductBinding bound = new SyncRfidProductBinding();
        bound.setProductUid(1001);
        bound.setRfidCardId("E1");
        bound.setUserId(1);
        RfidProductBindingDao.getInstance().insert(bound);
        SdkProduct water = new SdkProduct();
        water.setUid(1001);
        water.setName("Mineral water 550ml");
        water.setBarcode("6900000000011");
        water.setSellPrice(new BigDecimal("2"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelRFIDProductBindingActivity.class)
                .putExtra("data", JsonUtil2.getGson().toJson(new Product(water, BigDecimal.ONE)));
        screen = Robolectric.buildActivity(EvvoVelRFIDProductBindingActivity.class, intent).setup().get();
    }

    /**
     * Reports a tag with this code to the handle, as if the reader had seen it.
     */
    private static void read(String epc) {
        ((AutoIdDeviceHandle) UserSession.deviceHandle).tagInField(epc);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void readTagsAreBoundOnce() throws Exception {
        // Before any read, one tag is bound and the status shows "RFID reading".
        assertEquals("1", text(screen, R.id.bound_count_tv));
        assertEquals("RFID reading", text(screen, R.id.rfid_status_tv));
        // The reads are E1, E2, E2, E3. E1 is already bound and E2 comes twice, so only E2 and E3
        // are pending (2 in all), and the filtered text must include 1.
        read("E1");
        read("E2");
        read("E2");
        read("E3");
        // The looper is idled so the screen's counts reflect all four reads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(screen, R.id.pending_count_tv));
        assertTrue(text(screen, R.id.filtered_tv).contains("1"));

        screen.findViewById(R.id.bind_btn).performClick();
        // Waits with waitFor until the screen is finishing before the results are checked.
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("RFID off", text(screen, R.id.rfid_status_tv));
        Set<String> kept = new HashSet<>();
        for (SyncRfidProductBinding b : RfidProductBindingDao.getInstance().query("productUid=?", new String[]{"1001"})) kept.add(b.getRfidCardId());
        // Locally the dish keeps all three tags: E1 from before plus the two new ones.
        assertEquals(Set.of("E1", "E2", "E3"), kept);
        Set<String> sent = new HashSet<>();
        // Every row the service stored must be for product 1001 and user 1. Only E2 and E3 were
        // sent, so the already bound E1 went no further than the local store.
        for (JsonElement e : StandIns.server().store().table("rfidproductbinding")) {
            JsonObject row = e.getAsJsonObject();
            assertEquals(1001, row.get("productUid").getAsLong());
            assertEquals(1, row.get("userId").getAsInt());
            sent.add(row.get("rfidCardId").getAsString());
        }
        assertEquals(Set.of("E2", "E3"), sent);
    }

    @Test
    public void clearDropsTheDishsTags() throws Exception {
        // Clearing needs no reads: the one tag bound in openForWater() must be gone from the local
        // store afterward.
        screen.findViewById(R.id.clear_btn).performClick();
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, RfidProductBindingDao.getInstance().query("productUid=?", new String[]{"1001"}).size());
    }
}
