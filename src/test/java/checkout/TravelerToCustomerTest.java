package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.CustomerManagementDao;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopTravelerToCustomerActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A traveller (a payer who is no member) made a member at checkout by the phone number typed in the pop. */
@RunWith(RobolectricTestRunner.class)
public class TravelerToCustomerTest {
    /**
     * Built in setUp and torn down in tearDown, so each test gets a fresh pop.
     */
    private ActivityController<PopTravelerToCustomerActivity> controller;
    private PopTravelerToCustomerActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // The traveller sent as the intent extra; its buyer id and total quantity later show up in
        // the stored customer's travelInfo.
        MutiCodeToCustomer traveler = new MutiCodeToCustomer();
        traveler.setBuyerId("buyer-77");
        traveler.setTotalQuantity(3);
        traveler.setTotalAmount(new BigDecimal("88.50"));
        traveler.setTravelCreateDatetime("2026-01-02 10:00:00");
        Intent intent = new Intent(app, PopTravelerToCustomerActivity.class);
        intent.putExtra("traveler", traveler);
        // setup() takes the activity through create, start and resume, so its views exist when a
        // test runs.
        controller = Robolectric.buildActivity(PopTravelerToCustomerActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle so the activity does not outlive its test.
        controller.pause().stop().destroy();
    }

    /**
     * Types the number, clicks OK and blocks until either the success or the fail layout is
     * visible, leaving the outcome for the caller to assert.
     */
    private void register(String tel) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.keyword_et)).setText(tel);
        // Called before the OK click here, as it is before every click in these tests.
        ClickUtil.reset();
        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.success_ll).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.fail_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registersTheTravelerInTheShopsDefaultCategoryAndHandsTheMemberBack() throws Exception {
        // A customermanagement row whose defaultCategoryUidForClient is 201; the stored member's
        // customerCategoryUid must come out as 201, which proves the pop reads this local row.
        ContentValues row = new ContentValues();
        row.put("uid", 1);
        row.put("defaultCategoryUidForClient", 201);
        CustomerManagementDao.getInstance().getDatabase().insert("customermanagement", null, row);

        register("13912345678");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.success_ll).getVisibility());
        JsonObject stored = StandIns.server().store().find("customers", "tel", "13912345678");
        assertEquals("13912345678", stored.get("number").getAsString());
        assertEquals(201, stored.get("customerCategoryUid").getAsLong());
        assertEquals("buyer-77", stored.getAsJsonObject("travelInfo").get("buyerId").getAsString());
        assertEquals(3, stored.getAsJsonObject("travelInfo").get("totalQuantity").getAsInt());
        // The new member is also placed in the selling session as the sale's customer.
        SdkCustomer member = UserSession.sellingManager.sellingData.customer;
        assertEquals("13912345678", member.getTel());

        ClickUtil.reset();
        // Continue-pay ends the pop with RESULT_OK, and its "data" extra carries the member with
        // the same uid as the one in the session.
        activity.findViewById(R.id.continue_pay_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(member.getUid(), ((SdkCustomer) shadow.getResultIntent().getSerializableExtra("data")).getUid());
    }

    @Test
    public void aPhoneAnotherMemberHasIsRefusedAndNothingIsHandedBack() throws Exception {
        // Cleared first, so the null check below shows that the refusal placed no member in the
        // session.
        UserSession.sellingManager.sellingData.customer = null;
        // Going by the test's name, this number already belongs to another member, so the pop must
        // show the fail layout.
        register("13800000001");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fail_ll).getVisibility());
        // Continue-pay stays hidden after a refusal, so no member can be handed back.
        assertEquals(View.GONE, activity.findViewById(R.id.continue_pay_btn).getVisibility());
        assertNull(UserSession.sellingManager.sellingData.customer);
        ClickUtil.reset();
        // Closing the refused pop finishes it with RESULT_CANCELED.
        activity.findViewById(R.id.close_iv).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
