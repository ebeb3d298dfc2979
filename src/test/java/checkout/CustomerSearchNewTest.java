/*
 * Opens the member search activity from a plain Intent and types a phone into its keyword field.
 * It then presses ok on the keyboard fragment and waits for the server's answer, which arrives
 * later. Each outcome is read back either as the next activity started or as the latest toast.
 * Every test gets a newly built controller in setUp, and tearDown destroys it.
 */
package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member search at checkout finds a member on the server and opens the member to choose. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSearchNewTest {
    private ActivityController<CustomerSearchNewActivity> controller;
    private CustomerSearchNewActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // setup runs the activity through create, start and resume, so the keyboard fragment
        // already sits in keyboard_fl when search looks it up.
        controller = Robolectric.buildActivity(CustomerSearchNewActivity.class, new Intent(app, CustomerSearchNewActivity.class)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.keyword_et)).setText(keyword);
        // ClickUtil is reset before the tap, so a tap made just before by the same or an earlier
        // test does not cause this one to be ignored.
        ClickUtil.reset();
        // The ok key belongs to the fragment's view, not the activity's, so it is found through
        // the fragment.
        Fragment keyboard = activity.getSupportFragmentManager().findFragmentById(R.id.keyboard_fl);
        keyboard.getView().findViewById(R.id.ok_btn).performClick();
        // the answer comes sooner than a person could tap twice
        ClickUtil.reset();
    }

    @Test
    public void theOneMemberFoundIsOpenedToChoose() throws Exception {
        search("13800000001");
        // peek leaves the recorded start in place, so getNextStartedActivity can take it on the
        // next line; waitFor keeps polling until the asynchronous answer has started one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("CustomerDetailActivityNew"));
        assertEquals(3001L, ((SdkCustomer) detail.getSerializableExtra("sdkCustomer")).getUid());
        assertEquals(2, detail.getIntExtra("target", 0));
    }

    @Test
    public void aDisabledMemberIsNotOpened() throws Exception {
        search("13800000003");
        // The disabled member produces only a toast, so the wait ends on the toast rather than on
        // a started activity.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.customer_disable), ShadowToast.getTextOfLatestToast());
        // Null means nothing was started at all, not merely a different screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Nothing turns on adding a member from the search (AppConfig.allowAddCustomer has no source): a phone no member has is told so. */
    @Test
    public void noMemberFoundIsToldSo() throws Exception {
        search("13912345678");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.search_no_customers), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
