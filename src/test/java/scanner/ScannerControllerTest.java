/*
 * Checks that the scanner controller turns scanner-service broadcasts into InputEvents on the
 * shared bus: codes are trimmed, blank codes are dropped, and after release no further codes
 * arrive. The test registers itself on the bus and collects events in a list.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.scanner.ScannerController;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Codes the scanner service broadcasts become the app's input events until the controller is released. */
@RunWith(RobolectricTestRunner.class)
public class ScannerControllerTest {
    /**
     * Filled by onInput once the test registers this instance on the bus; its size counts the
     * events the controller posted.
     */
    private final List<InputEvent> events = new ArrayList<>();

    @Subscribe
    public void onInput(InputEvent event) {
        events.add(event);
    }

    private void broadcast(Context app, String data) {
        // Idling right after sending delivers the broadcast to the controller's receiver, so the
        // events list can be checked at once.
        app.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastCodesArePostedTrimmedUntilReleased() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        StandIns.start(ApplicationProvider.getApplicationContext());
        BusProvider.getInstance().register(this);
        ScannerController controller = new ScannerController();
        controller.init();

        broadcast(app, "  6901234567892 ");
        // Three spaces trim to an empty code, which posts nothing, so the count stays at one.
        broadcast(app, "   ");
        assertEquals(1, events.size());
        assertEquals("6901234567892", events.get(0).getData());
        assertEquals(0, events.get(0).getType());

        controller.release();
        broadcast(app, "6901234567893");
        assertEquals(1, events.size());
        // Unregistering keeps this instance from collecting events that later tests post on the
        // same bus instance.
        BusProvider.getInstance().unregister(this);
    }
}
