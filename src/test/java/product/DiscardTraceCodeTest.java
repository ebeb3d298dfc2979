/*
 * Runs the trace-code discard screen against the StandIns server. A cashier and a store are put in
 * the static UserSession, product 1002 is copied from the server into the local product table, and
 * two RFID EPCs are bound to it. Codes are then fed through the scanner view and through the input
 * field; each accepted code starts the discard pop-up, whose answer answerLine supplies, so the
 * line joins sellingManager.tempProducts. Committing opens a remark screen, and its result starts
 * the upload. The test waits for the screen to finish, then checks the newest discard on the
 * server and the emptied temp list.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductTraceCodeActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.time.Duration;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The discard by trace code: codes read by the camera or typed are listed once each, then uploaded as one discard. */
@RunWith(RobolectricTestRunner.class)
public class DiscardTraceCodeTest {

    @Test
    public void scannedCodesAreListedAndUploaded() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setSdkCashierAuths(Arrays.asList(1618890087942351499L, 1618890091548638272L));
        // UserSession is static and shared across tests, so the cashier and store must be set
        // before the screen is built, as the screen reads them from there.
        UserSession.cashierData = new CashierData(cashier);
        ValririoAccount store = new ValririoAccount();
        store.setUserId(5);
        store.setAccount("demo");
        UserSession.ticketStore = store;
        // Clearing tempProducts keeps lines left by an earlier test in the same process from
        // counting towards the size checks below.
        UserSession.sellingManager.tempProducts.clear();
        // The local product row takes its category, name and barcode from the server's product
        // 1002, so both sides agree; the prices, stock 20 and enable 1 are set here.
        JsonObject tea = StandIns.server().store().find("product", "uid", "1002");
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1002L, tea.get("categoryUid").getAsLong(), tea.get("name").getAsString(), tea.get("barcode").getAsString(),
                        "4.00", "2.00", "20", 1});
        // Both EPCs are bound to product 1002 under user 5, the same id the store above carries,
        // with status 1, so either code resolves to that product.
        for (String epc : new String[]{"E200A1", "E200A2"}) {
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO uhfrfidproductbinding (userId, productUid, rfidCardEpc, rfidCardStatus, createDatetime, updateDateTime) VALUES (?,?,?,?,?,?)",
                    new Object[]{5, 1002L, epc, 1, "2026-01-01 10:00:00", "2026-01-01 10:00:00"});
        }

        DiscardProductTraceCodeActivity screen = Robolectric.buildActivity(DiscardProductTraceCodeActivity.class).setup().get();
        // beepManager is a private field, so it is reached by reflection; disabling it means no
        // scan in this test plays a beep.
        java.lang.reflect.Field beeper = DiscardProductTraceCodeActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((BeepManager) beeper.get(screen)).setBeepEnabled(false);
        ShadowActivity shadow = shadowOf(screen);

        // A code read by the camera opens the line's discard pop-up; its answer lists the line.
        screen.findViewById(R.id.scan_iv).performClick();
        // The scan returns true for the lower-case read. The typed E200A1 below is then refused as
        // the same code, and the upload lists it in upper case, so reads are matched regardless of
        // case.
        assertTrue(((MLCompoundBarcodeView) screen.findViewById(R.id.barcode_v)).scan("e200a1"));
        answerLine(shadow);
        // A typed code (the same one again is refused, not listed twice).
        screen.findViewById(R.id.back_iv).performClick();
        EditText input = screen.findViewById(R.id.input_et);
        input.setText("E200A1");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No started activity means no pop-up was opened for the repeated code, so it is not
        // listed again.
        assertEquals(null, shadow.getNextStartedActivity());
        input.setText("E200A2");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answerLine(shadow);
        // Two lines, one for each distinct EPC.
        assertEquals(2, UserSession.sellingManager.tempProducts.size());

        screen.findViewById(R.id.commit_btn).performClick();
        // Advancing the looper by 200 ms lets posted and delayed work from the commit run before
        // the remark screen's intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent remark = shadow.getNextStartedActivity();
        // The remark screen's result is delivered by hand; its remark extra becomes the discard's
        // remarks on the server.
        shadow.receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "expired"));
        long end = System.nanoTime() + 20_000_000_000L;
        // The upload finishes asynchronously, and the screen finishing is the sign it is done; the
        // loop gives up after 20 seconds.
        while (!screen.isFinishing()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        JsonArray discards = StandIns.server().store().table("discards");
        // The newest discard is read from the end of the server's table.
        JsonObject discard = discards.get(discards.size() - 1).getAsJsonObject();
        assertEquals("expired", discard.get("remarks").getAsString());
        JsonArray items = discard.getAsJsonArray("items");
        assertEquals(2, items.size());
        // The items follow the order in which the codes were listed: the scanned one first, the
        // typed one second.
        assertEquals("E200A1", items.get(0).getAsJsonObject().getAsJsonArray("rfidCardEpcs").get(0).getAsString());
        assertEquals("E200A2", items.get(1).getAsJsonObject().getAsJsonArray("rfidCardEpcs").get(0).getAsString());
        assertEquals(1002, items.get(1).getAsJsonObject().get("productUid").getAsLong());
        // Once the discard is sent, the shared temp list is left empty, so the next discard starts
        // with no lines.
        assertEquals(0, UserSession.sellingManager.tempProducts.size());
    }

    /** The discard pop-up opened for a read code answers with its line as it came (quantity 1). */
    private static void answerLine(ShadowActivity shadow) {
        Intent edit = shadow.getNextStartedActivity();
        // Checking the started component first makes the test fail here if any other screen, or
        // none, was started.
        assertEquals(PopProductDiscardActivity.class.getName(), edit.getComponent().getClassName());
        Product line = (Product) edit.getSerializableExtra("product");
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("product", line));
    }
}
