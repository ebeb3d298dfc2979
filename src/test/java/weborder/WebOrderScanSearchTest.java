package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderScanSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A takeout order found by scanning its number (camera or the device's scanner) shows its lines, and is accepted from there. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderScanSearchTest {

    /**
     * Checks the condition about every 50 ms for at most 10 seconds, idling the main looper each
     * round so posted callbacks run. On timeout it returns quietly and leaves the following
     * assertion to fail. The last idle runs anything posted after the condition became true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedOrderIsShownAndAccepted() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.account = new SdkUser();
        JsonObject seed = StandIns.server().store().find("webOrders", "orderNo", "T240101");
        // The seed is the server's own row, not a copy made here. It is saved locally as a
        // ProductOrderAndItems, and later polled to see the server's state change.
        WebOrderStore.getInstance().save(GsonProvider.getGson().fromJson(seed, ProductOrderAndItems.class));

        WebOrderScanSearchActivity screen = Robolectric.buildActivity(WebOrderScanSearchActivity.class).setup().get();
        // the host plays no sound: the screen's beeper is kept quiet
        java.lang.reflect.Field beeper = WebOrderScanSearchActivity.class.getDeclaredField("beepManager");
        // beepManager is read by reflection, and setAccessible is what lets a declared, non-public
        // field be read.
        beeper.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beeper.get(screen)).setBeepEnabled(false);
        TextView receive = screen.findViewById(R.id.orderReceiveTv);
        // Accepting stays disabled until an order has been found.
        assertFalse(receive.isEnabled());
        // an unknown code finds nothing
        assertTrue(((MLCompoundBarcodeView) screen.findViewById(R.id.barcodeV)).scan("NOPE"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the unknown code "NOPE" has been handled, no order is shown, so accepting is still
        // disabled.
        assertFalse(receive.isEnabled());

        // the device's scanner types the order number as keys (shift before a capital), ended by Enter
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        // getEvents turns each character into key down and up events, and "\n" gives Enter, which
        // ends the typed code.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("T240101\n".toCharArray())) {
            screen.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = screen.findViewById(R.id.orderRv);
        // T240101 has one line item, so the list shows exactly one row.
        assertEquals(1, lines.getAdapter().getItemCount());
        assertTrue(receive.isEnabled());

        receive.performClick();
        // Waits for the server row to reach state 5 and for the accept button to turn off, so both
        // effects of the answer have landed.
        waitFor(() -> seed.get("state").getAsInt() == 5 && !receive.isEnabled());
        assertEquals(5, seed.get("state").getAsInt());
        assertEquals(5, (int) WebOrderStore.getInstance().findByOrderNo("T240101").getState());
        // Once accepted, the order can go on to delivery.
        assertTrue(screen.findViewById(R.id.orderDeliveryTv).isEnabled());
    }

    /**
     * Feeds a code to the screen as an InputEvent on the BusProvider bus, with no camera or keys
     * involved.
     */
    private static void scanned(String code) {
        cn.valririo.www.otto.InputEvent event = new cn.valririo.www.otto.InputEvent();
        event.setData(code);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    @Test
    public void anAnswerArrivingAfterTheNextScanUpdatesItsOwnOrder() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.account = new SdkUser();
        for (String no : new String[]{"T240101", "T240102"}) {
            JsonObject seed = StandIns.server().store().find("webOrders", "orderNo", no);
            ProductOrderAndItems order = GsonProvider.getGson().fromJson(seed, ProductOrderAndItems.class);
            // Local states are forced whatever the server rows hold: T240101 is kept at 1 and
            // T240102 at 2.
            order.setState(no.equals("T240101") ? 1 : 2);
            WebOrderStore.getInstance().save(order);
        }
        WebOrderScanSearchActivity screen = Robolectric.buildActivity(WebOrderScanSearchActivity.class).setup().get();
        scanned("T240101");
        // accepted, and the next order scanned before the answer comes back
        screen.findViewById(R.id.orderReceiveTv).performClick();
        // The second scan happens right after the click, before the accept answer has been
        // handled, so the screen already shows T240102 when that answer arrives.
        scanned("T240102");
        waitFor(() -> WebOrderStore.getInstance().findByOrderNo("T240101").getState() == 5);
        assertEquals(5, (int) WebOrderStore.getInstance().findByOrderNo("T240101").getState());
        // T240102 keeps its state 2, so the late answer was applied only to the order it belonged
        // to.
        assertEquals(2, (int) WebOrderStore.getInstance().findByOrderNo("T240102").getState());
        // With T240102 now shown, checkout is enabled for it.
        assertTrue(screen.findViewById(R.id.orderCheckoutTv).isEnabled());
    }
}
