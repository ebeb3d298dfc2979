package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.newHys.HysShengSiDaPayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the card terminal pay screen with no serial port set tells the customer and gives up the payment. */
@RunWith(RobolectricTestRunner.class)
public class ShengSiDaPayTest {

    @Test
    public void withoutASerialPortThePaymentIsGivenUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ui.LoginNavigator.startTerminalPay(home, null, "C200", null);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        HysShengSiDaPayActivity activity = Robolectric.buildActivity(HysShengSiDaPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HysCommDialogFragment");
        assertNotNull(notice);
        Dialog dialog = notice.getDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString().contains("serial port"));
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(-2021, shadowOf(activity).getResultCode());
    }
}
