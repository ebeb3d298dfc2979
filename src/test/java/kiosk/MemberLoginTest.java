package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.newHys.HysPopChooseActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCustomerLoginActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.util.ClickUtil;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import ui.LoginNavigator;

/**
 * The kiosk's member sign-in: the choice of how to sign in, then the phone number typed on the
 * pop-up's keys is looked up on the service and the member becomes the sale's member.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {
    private Intent loginIntent;

    @Before
    public void phoneSignInOffered() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        LocationRecorder.putString("phoneNumberLoginEnabled", "1");
        UserSession.sellingManager.state.customer = null;
    }

    @After
    public void close() {
        SellingManager.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in pop-up for a phone number, as the kiosk's choice opens it. */
    private HysPopCustomerLoginActivity phoneSignIn(HysPopChooseActivity[] choiceOut) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startCustomerLoginForResult(home, "login", 2019, SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        HysPopChooseActivity choice = Robolectric.buildActivity(HysPopChooseActivity.class, opened).setup().get();
        choiceOut[0] = choice;
        LinearLayout rows = choice.findViewById(R.id.include_ll);
        // Phone number first, then the member code that is always offered.
        assertEquals(2, rows.getChildCount());
        assertEquals(choice.getString(R.string.hys_login_phone_number), ((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        ClickUtil.reset();
        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult login = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(2015, login.requestCode);
        loginIntent = login.intent;
        return Robolectric.buildActivity(HysPopCustomerLoginActivity.class, login.intent).setup().get();
    }

    private static void type(HysPopCustomerLoginActivity page, String digits) {
        int[] keys = {R.id.key_zero, R.id.key_one, R.id.key_two, R.id.key_three, R.id.key_four,
                R.id.key_five, R.id.key_six, R.id.key_seven, R.id.key_eight, R.id.key_nine};
        page.findViewById(R.id.hys_et).requestFocus();
        for (char c : digits.toCharArray()) {
            page.findViewById(keys[c - '0']).performClick();
            // The keys drop a click that follows another before the screen is idle.
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.findViewById(R.id.key_pay).performClick();
    }

    @Test
    public void aMemberSignsInByPhoneNumber() throws Exception {
        HysPopChooseActivity[] choice = new HysPopChooseActivity[1];
        HysPopCustomerLoginActivity page = phoneSignIn(choice);
        type(page, "13800000001");
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(3001L, UserSession.sellingManager.state.customer.getUid());
        // Her three pass cards come with her, the one limited to once a day as the service checked it.
        assertEquals(3, UserSession.sellingManager.state.checkedPassProducts.size());

        // The choice hears the sign-in and closes with it.
        shadowOf(choice[0]).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertTrue(choice[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice[0]).getResultCode());
    }

    /** A member whose card expired is refused and the sale stays without a member. */
    @Test
    public void anExpiredMemberIsRefused() throws Exception {
        HysPopCustomerLoginActivity page = phoneSignIn(new HysPopChooseActivity[1]);
        type(page, "13800000004");
        String expired = page.getString(R.string.customer_expired);
        waitFor(() -> expired.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expired, ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
        assertNull(UserSession.sellingManager.state.customer);
    }
}
