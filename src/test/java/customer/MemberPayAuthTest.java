/*
 * Drives a member's payment screen through guider choice, pay type choice and member password
 * verification, handing each child screen's result back by hand. The first test buys a gift
 * package for member M0006. It picks a guider and selects the balance pay method. A wrong password
 * must keep the verify screen open, and the right one must let the payment finish with the pay
 * type and guider in its result intent. The second test opens the payment directly and uses
 * pickGuider twice: once with a search for a guider, once with the empty "no guider" row.
 * Controllers built in a test are torn down before it ends.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import java.math.BigDecimal;
import launch.Cashiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member's payment from the balance asks for the member's password first (where the shop
 * wants it); a wrong one is refused, the right one lets the payment go on. The guider picked on
 * the way comes back to the payment. That option comes with the cashier sign-in's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPayAuthTest {

    @Test
    public void balancePayWaitsForTheMembersPasswordAndKeepsTheGuider() throws Exception {
        // The manager signs in on the till (the sync brings the pay methods, the guiders and the shop's member password
        // option); Eve (her password 2468) buys a gift package from her detail.
        CustomerDetailActivityNew detail = CustomerRechargeTest.memberDetail("M0006");
        // Adding one unit of the first package is enough to give the payment screen an amount to
        // charge.
        detail.findViewById(R.id.buy_gift_bag_ll).performClick();
        BuyGiftPackageActivity buy = CustomerRechargeTest.next(detail, BuyGiftPackageActivity.class);
        ListView packages = buy.findViewById(R.id.ls);
        launch.Waits.waitFor(() -> packages.getAdapter() != null);
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.add_iv).performClick();
        buy.findViewById(R.id.buy_btn).performClick();
        PopPayInfoActivity pay = CustomerRechargeTest.next(buy, PopPayInfoActivity.class);
        // The controllers are held outside the try so the finally block can destroy any child
        // screen that was built, even when an assertion fails.
        ActivityController<GuiderChooseActivity> guiderController = null;
        ActivityController<PopCustomerConsumeVerifyActivity> verifyController = null;
        try {
            // The guider picked comes back to the payment.
            pay.findViewById(R.id.guider_ll).performClick();
            // Robolectric only records a started activity, so the guider screen is built from the
            // recorded intent.
            ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
            guiderController = Robolectric.buildActivity(GuiderChooseActivity.class, pick.intent).setup();
            GuiderChooseActivity guiders = guiderController.get();
            ListView list = guiders.findViewById(R.id.item_ls);
            // Position 2 of the guider list is expected to be Henry Sun, whose uid 1102 is checked
            // in the final result.
            list.performItemClick(null, 2, 2);
            guiders.findViewById(R.id.ok_tv).performClick();
            // Robolectric does not route results between activities, so the guider screen's result
            // code and intent are handed back to the payment by hand.
            shadowOf(pay).receiveResult(pick.intent, shadowOf(guiders).getResultCode(), shadowOf(guiders).getResultIntent());
            assertEquals("Henry Sun", ((TextView) pay.findViewById(R.id.guider_tv)).getText().toString());

            // The member pays from the balance.
            SdkCustomerPayMethod balance = null;
            // The balance pay method is the one with code 2. If several matched, the last one
            // would be kept.
            for (SdkCustomerPayMethod m : UserSession.payMethods) if (m.getCode() == 2) balance = m;
            // Pending main-looper work runs before the pay type row is clicked, so the click is
            // not dropped or run against stale state.
            shadowOf(Looper.getMainLooper()).idle();
            pay.findViewById(R.id.pay_type_ll).performClick();
            ShadowActivity.IntentForResult payType = shadowOf(pay).getNextStartedActivityForResult();
            // Instead of opening the pay type picker, the test returns the balance method as if
            // the cashier had picked it.
            shadowOf(pay).receiveResult(payType.intent, Activity.RESULT_OK, new Intent().putExtra("payType", balance));

            shadowOf(Looper.getMainLooper()).idle();
            pay.findViewById(R.id.ok_tv).performClick();
            ShadowActivity.IntentForResult auth = shadowOf(pay).getNextStartedActivityForResult();
            // With balance chosen, confirming the payment must open password verification rather
            // than finish at once.
            assertEquals(PopCustomerConsumeVerifyActivity.class.getName(), auth.intent.getComponent().getClassName());
            verifyController = Robolectric.buildActivity(PopCustomerConsumeVerifyActivity.class, auth.intent).setup();
            PopCustomerConsumeVerifyActivity verify = verifyController.get();
            EditText password = verify.findViewById(R.id.pwd_et);
            // 1357 is not the member's password, so the verify screen must stay open after this
            // attempt.
            password.setText("1357");
            // The click guard is reset before each confirm, so back-to-back clicks in the test are
            // not treated as double taps.
            ClickUtil.reset();
            verify.findViewById(R.id.pwd_ok_btn).performClick();
            assertFalse(verify.isFinishing());
            // The member's real password, 2468, must close the verify screen with RESULT_OK.
            password.setText("2468");
            ClickUtil.reset();
            verify.findViewById(R.id.pwd_ok_btn).performClick();
            assertTrue(verify.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

            // The verification's OK result is passed back with no data; the payment then goes on.
            shadowOf(pay).receiveResult(auth.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            // A remark dialog follows the verification; its positive button completes the payment.
            AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
            remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pay.isFinishing());
            Intent result = shadowOf(pay).getResultIntent();
            // The result intent must carry the balance method (code 2) and the guider picked
            // earlier (uid 1102).
            assertEquals(2, (int) ((SdkCustomerPayMethod) result.getSerializableExtra("payType")).getCode());
            assertEquals(1102, ((SdkGuider) result.getSerializableExtra("singleGuider")).getUid());
        } finally {
            // Child screens are torn down in reverse order of creation.
            if (verifyController != null) verifyController.pause().stop().destroy();
            if (guiderController != null) guiderController.pause().stop().destroy();
        }
    }

    /** The synced guider choice offers "no guider" first: a guider found by the search is kept, "no guider" then keeps none. */
    @Test
    public void noGuiderIsOfferedFirstAndKeepsNone() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The till sign-in's sync supplies the guiders the choice screen lists.
        Cashiers.signInOnTheTill(app, "demo", "1001", "1001");
        // The payment is opened directly with an amount of 30 and single guider selection, without
        // going through a purchase.
        Intent intent = new Intent(app, PopPayInfoActivity.class).putExtra("amount", new BigDecimal("30")).putExtra("singleSelect", true);
        ActivityController<PopPayInfoActivity> payController = Robolectric.buildActivity(PopPayInfoActivity.class, intent).setup();
        PopPayInfoActivity pay = payController.get();
        // Row 0 is the "no guider" entry, so the one match for "Grace" sits at row 1.
        assertEquals("Grace Wu", pickGuider(pay, "Grace", 1));
        // An empty keyword with row 0 picks "no guider", which must leave the guider text empty
        // even though Grace was shown before.
        assertEquals("", pickGuider(pay, "", 0));
        payController.pause().stop().destroy();
    }

    /** The guider choice opened from the payment; the row picked after the keyword is what the payment shows. */
    private static String pickGuider(PopPayInfoActivity pay, String keyword, int row) {
        // Each call starts a new guider screen from the payment's guider row, so it can run
        // repeatedly on the same payment.
        pay.findViewById(R.id.guider_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        ActivityController<GuiderChooseActivity> controller = Robolectric.buildActivity(GuiderChooseActivity.class, pick.intent).setup();
        GuiderChooseActivity guiders = controller.get();
        ((EditText) guiders.findViewById(R.id.keyword_et)).setText(keyword);
        ((ListView) guiders.findViewById(R.id.item_ls)).performItemClick(null, row, row);
        // The clicks' debounce lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming must give RESULT_OK; that result is then handed to the payment as Robolectric
        // would not.
        guiders.findViewById(R.id.ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(guiders).getResultCode());
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(guiders).getResultIntent());
        // The guider screen is destroyed before its choice is read, so repeated calls do not leave
        // screens alive.
        controller.pause().stop().destroy();
        return ((TextView) pay.findViewById(R.id.guider_tv)).getText().toString();
    }
}
