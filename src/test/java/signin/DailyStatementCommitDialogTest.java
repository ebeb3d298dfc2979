/*
 * A Robolectric test shows the daily statement commit dialog twice over an account login activity
 * and records the callbacks in one list. In the first run the two-receipt row is chosen and OK
 * hands back a print count of 2. In the second run OK is pressed with no choice and hands back 0.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementCommitDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Handing in the daily statement asks how many receipts to print; the choice goes to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DailyStatementCommitDialogTest {

    @Test
    public void theChosenReceiptCountIsHandedBack() throws Exception {
        // StandIns must be running before the host activity is built.
        StandIns.start(ApplicationProvider.getApplicationContext());
        AccountLoginActivity host = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        DailyStatementCommitDialog dialog = DailyStatementCommitDialog.Companion.create();
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // -1 is the fallback, so a missing extra would show up as "print -1".
                heard.add("print " + data.getIntExtra("printCount", -1));
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        });
        dialog.show(host);
        shadowOf(Looper.getMainLooper()).idle();
        View noPrint = dialog.getDialog().findViewById(R.id.no_print_ll);
        View two = dialog.getDialog().findViewById(R.id.print_two_receipt_ll);
        // The no-print row is the dialog's initial selection.
        assertTrue(noPrint.isActivated());

        two.performClick();
        assertTrue(two.isActivated());
        // Choosing a row deactivates the other, so only one choice is active at a time.
        assertFalse(noPrint.isActivated());
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // every close of a dialog reports onDismiss (BaseDialogFragment); OK then hands the choice over
        assertEquals("[dismiss, print 2]", heard.toString());

        DailyStatementCommitDialog again = DailyStatementCommitDialog.Companion.create();
        // This callback does not override onDismiss, so closing the second dialog adds only the
        // confirm entry to the list.
        again.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                heard.add("print " + data.getIntExtra("printCount", -1));
            }
        });
        again.show(host);
        shadowOf(Looper.getMainLooper()).idle();
        // OK is pressed without touching a row, so the initial no-print choice is sent.
        again.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing chosen: no receipt is printed
        assertEquals("[dismiss, print 2, print 0]", heard.toString());
    }
}
