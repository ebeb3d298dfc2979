package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.newHys.HysNetsPayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.math.BigDecimal;
import java.time.Duration;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The NETS terminal screen with no terminal on a serial port tells the customer and gives up the payment. */
@RunWith(RobolectricTestRunner.class)
public class NetsPayTest {

    @Test
    public void withoutATerminalThePaymentIsGivenUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A fresh SellingManager replaces whatever sale an earlier test left, before the amount is
        // set.
        UserSession.sellingManager = new SellingManager();
        UserSession.sellingManager.state.amount = new BigDecimal("7.50");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HysNetsPayActivity.class)
                .putExtra("choosePaymentType", "nets");
        HysNetsPayActivity activity = Robolectric.buildActivity(HysNetsPayActivity.class, intent).setup().get();
        // Checking for "7.5" holds whether the screen shows "7.5" or "7.50", since both contain
        // it.
        assertTrue(((TextView) activity.findViewById(R.id.tv_amount)).getText().toString().contains("7.5"));

        // 700 ms of looper time lets the screen's delayed work run, including its failed attempt
        // to reach a terminal, before the notice is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        confirmSerialPortNotice(activity, -212);
    }

    /** The notice that the serial port failed is shown; its OK closes the pay screen with the result code. */
    static void confirmSerialPortNotice(androidx.fragment.app.FragmentActivity activity, int resultCode) {
        // The notice is found by its fragment tag; null means it was not shown under that tag.
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HysCommDialogFragment");
        assertNotNull(notice);
        Dialog dialog = notice.getDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString().contains("serial port"));
        // The click alone is not enough: the looper is idled next so the dismissal and finish run
        // before the result is read.
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }
}
