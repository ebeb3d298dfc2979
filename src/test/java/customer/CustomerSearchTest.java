/*
 * Each test starts the StandIns with a signed-in cashier and opens a fresh member search screen.
 * The search helper types a keyword and taps OK, and the local waitFor lets the background search
 * post its result. The first test checks that a name matching two members fills the list and opens
 * nothing, while a phone number matching one member opens that member's detail for a result. The
 * last test checks the toast shown for a disabled member, an expired member, an unknown member and
 * a blank keyword.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.util.ClickUtil;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A member is found by name or phone on the stand-in server and the detail opens for a single match. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {
    /**
     * Built in setUp and taken down in tearDown, so every test gets its own screen.
     */
    private ActivityController<CustomerSearchActivity> controller;
    private CustomerSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        // The authority that shows the search keyboards.
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620577562L));
        UserSession.cashierData = new CashierData(cashier);
        // setup() takes the screen through create, start and resume, with its view made visible,
        // before any test touches it.
        controller = Robolectric.buildActivity(CustomerSearchActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Ends the screen's lifecycle so it doesn't carry over into the next test.
        controller.pause().stop().destroy();
    }

    private void search(String keyword) throws InterruptedException {
        // Reset before every tap because one test taps OK several times in a row.
        ClickUtil.reset();
        ((EditText) activity.findViewById(R.id.keyword_et)).setText(keyword);
        activity.findViewById(R.id.ok_btn).performClick();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 50 rounds of 100 ms, about five seconds, and returns without failing if
        // nothing happens; the assertion that follows then reports it. Each round idles the main
        // looper, so callbacks posted from the search's background work get to run on the test
        // thread.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ListView list() {
        return activity.findViewById(R.id.customer_ls);
    }

    @Test
    public void findsByNameThenOpensTheSingleMatchByPhone() throws Exception {
        search("alice");
        // The list's adapter stays null until results arrive, so its presence shows that the
        // search has finished.
        waitFor(() -> list().getAdapter() != null);
        ListView list = list();
        assertEquals(2, list.getAdapter().getCount());
        SdkCustomer first = (SdkCustomer) list.getAdapter().getItem(0);
        assertEquals("Alice Chen", first.getName());
        // Nothing opens while two members match.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The spaces around the phone number check that the keyword is trimmed before it is
        // matched.
        search(" 13800000001 ");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the started intent also removes it from the shadow's queue.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // The request code and the target extra are checked as the screen sets them; the -1
        // default makes a missing extra fail.
        assertEquals(28, started.requestCode);
        assertEquals("cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew",
                started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("target", -1));
        SdkCustomer chosen = (SdkCustomer) started.intent.getSerializableExtra("sdkCustomer");
        assertEquals(3001L, chosen.getUid());
        // compareTo ignores scale, so a balance of 150.00 still equals 150.
        assertEquals(0, new java.math.BigDecimal("150").compareTo(chosen.getMoney()));
        // The trimmed keyword is written back into the box.
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.keyword_et)).getText().toString());
    }

    /** The search key of the system's soft keyboard (an editor action without a key event) searches too. */
    @Test
    public void theSoftKeyboardsSearchKeySearches() throws Exception {
        EditText keyword = activity.findViewById(R.id.keyword_et);
        keyword.setText("alice");
        // Calls the editor action directly with the search action, just as the soft keyboard sends
        // it, with no key event attached.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list().getAdapter() != null);

        assertNotNull(list().getAdapter());
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void disabledExpiredOrUnknownMembersAreNotOpened() throws Exception {
        // Before every lookup after the first, ShadowToast.reset clears the previous toast, so the
        // latest toast can only come from the current search.
        search("13800000003");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.customer_disable), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        search("M0004");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.customer_expired), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        search("nobody");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.search_no_customers), ShadowToast.getTextOfLatestToast());
        // An unknown member must not open a detail screen either, not just show a toast.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowToast.reset();
        // The blank keyword is checked right after the tap with no wait, so the refusal has to
        // appear on the tap itself.
        search("   ");
        assertEquals(activity.getString(R.string.input_before_search), ShadowToast.getTextOfLatestToast());
    }
}
