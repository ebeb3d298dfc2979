package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.main.ProductScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.main.WeightAcquiringActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import stub.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Weights: a scanned product opens its weighing; a steady scale reading (the same weight
 * twice) is confirmed and stored as the product's weight on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightAcquiringTest {

    /**
     * INSERT OR REPLACE keeps a single row for uid 1001 however often this runs; the barcode
     * stored here is the code the test scans.
     */
    @Before
    public void productSynced() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1001L, 101L, "Mineral water 550ml", "6900000000011", "2", "0.8", "120", 1});
    }

    /**
     * The main looper is paused under Robolectric, so handlers, bus deliveries and UI updates
     * queued by a click or event only run here, before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20_000_000_000 ns is 20 s; each round idles the main looper so callbacks posted by
        // background work can land, then sleeps 20 ms, and the AssertionError ends the wait on
        // timeout.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    private static void scan(FragmentActivity activity, String code) {
        for (char c : code.toCharArray()) {
            // Only digits map correctly: '6' gives KEYCODE_0 + 6, which is KEYCODE_6; any other
            // character would yield an unrelated key code.
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        // ENTER closes the code as a keyboard-mode scanner would, and the idle afterwards lets the
        // screen act on the finished code.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static Dialog shownDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first DialogFragment whose dialog exists is returned; fragments without a live
            // dialog are skipped, and finding none fails the test.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void aSteadyReadingOfTheScannedProductIsStoredAsItsWeight() throws Exception {
        Store store = StandIns.server().store();
        ProductScanSearchActivity search = Robolectric.buildActivity(ProductScanSearchActivity.class).setup().get();
        scan(search, "6900000000011");
        // The scan must start the weighing screen with the synced product as a serialized extra;
        // this same intent then builds that screen.
        Intent weighing = shadowOf(search).getNextStartedActivity();
        assertEquals(WeightAcquiringActivity.class.getName(), weighing.getComponent().getClassName());
        assertEquals(1001L, ((SdkProduct) weighing.getSerializableExtra("sdkProduct")).getUid());

        WeightAcquiringActivity screen = Robolectric.buildActivity(WeightAcquiringActivity.class, weighing).setup().get();
        assertEquals("Mineral water 550ml", ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
        // No weight is stored for the product yet, so the original weight shows the null-weight
        // text.
        assertEquals(screen.getString(R.string.null_weight), ((TextView) screen.findViewById(R.id.original_weight_tv)).getText().toString());

        // A single reading is not steady yet: nothing can be stored.
        BusProvider.getInstance().post(new ScaleEvent(new BigDecimal("0.520"), 0));
        idle();
        screen.findViewById(R.id.update_weight_btn).performClick();
        idle();
        // store.find returns null while no row matches, proving the tap on an unsteady reading
        // sent nothing.
        assertNull(store.find("productcommonattribute", "productUid", "1001"));

        BusProvider.getInstance().post(new ScaleEvent(new BigDecimal("0.520"), 0));
        idle();
        // The second equal reading makes the weight steady, and 0.520 is shown as 0.52kg with its
        // trailing zero dropped.
        assertEquals("0.52kg", ((TextView) screen.findViewById(R.id.current_weight_tv)).getText().toString());
        screen.findViewById(R.id.update_weight_btn).performClick();
        idle();
        shownDialog(screen).findViewById(R.id.ok_btn).performClick();
        // The confirm triggers an upload off the main thread, so the store is polled rather than
        // checked once.
        waitFor(() -> store.find("productcommonattribute", "productUid", "1001") != null);
        JsonObject stored = store.find("productcommonattribute", "productUid", "1001");
        // compareTo is used because BigDecimal.equals also compares scale, and 0.52 and 0.520
        // differ only in scale.
        assertEquals(0, new BigDecimal("0.52").compareTo(stored.get("weight").getAsBigDecimal()));
    }
}
