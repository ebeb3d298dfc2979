/*
 * Builds a held receipt for the member Lily and runs the sale screen (MainActivity) under
 * Robolectric so that the screen takes the receipt back. It then reads what the customer display
 * device is showing. takeBack first sets up, idles and pauses the screen. It then swaps the
 * session's held list in with handlingHang set, so that the following resume meets the hang, and
 * tears the screen down before the checks run. The second test compares the display's event by
 * identity before and after, so any new event would fail it.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import display.CustomerDisplayDevice;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A member's held order taken back to the sale screen shows the member on the customer display, unless held over three hours ago. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {

    /** The sale screen resumes with Lily's order held the given hours ago to take back, as the held order's detail leaves it on closing. */
    private static void takeBack(int hoursAgo) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        List<Product> lines = new ArrayList<>();
        lines.add(new Product(tea, BigDecimal.ONE));
        SdkCustomer lily = new SdkCustomer();
        lily.setUid(88L);
        lily.setName("Lily");
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(9001L);
        receipt.setSameId(9001L);
        receipt.setAmount(new BigDecimal("6"));
        receipt.setProducts(lines);
        receipt.setSdkCustomer(lily);
        // The datetime is now minus hoursAgo × 3,600,000 ms; for example, 4 gives 14,400,000 ms
        // earlier. The int is widened by the long literal, and Locale.ROOT keeps the digits and
        // separators independent of the default locale.
        receipt.setDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L)));

        Cashiers.signIn(7001L, "Ann");
        UserSession.currentUser = new SdkUser();
        UserSession.loginAccount = new SdkUser();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main looper's tasks posted during setup, so they finish before the pause and
        // cannot act after the held list is swapped in.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is paused before the session is changed, so the held receipt is found on the
        // resume that follows rather than during setup.
        screen.pause();
        List<HangReceipt> held = new ArrayList<>();
        held.add(receipt);
        // The held list is replaced with a new one-element list, so receipts left by an earlier
        // call are not seen.
        UserSession.sellingManager.hangReceipts = held;
        UserSession.sellingManager.handlingHang = true;
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen here leaves no live activity between calls; the display state that
        // the tests read outlives it.
        screen.pause().stop().destroy();
    }

    @Test
    public void aMembersHeldOrderTakenBackShowsTheMember() throws Exception {
        takeBack(1);
        // Read after takeBack has torn the screen down, so it reflects the resume with the
        // one-hour-old receipt.
        ClientDisplayEvent shown = CustomerDisplayDevice.showing();
        assertEquals(1, shown.getType());
        assertEquals("Lily", shown.getCDCustomer().getName());
    }

    @Test
    public void anOrderHeldOverThreeHoursAgoShowsNoMember() throws Exception {
        // Taken before takeBack, so the identity check shows that the four-hour-old receipt
        // replaced nothing on the display.
        ClientDisplayEvent before = CustomerDisplayDevice.showing();
        takeBack(4);
        assertSame(before, CustomerDisplayDevice.showing());
    }
}
