/*
 * Shows the table-status change dialog over a bare AppCompatActivity, for a status changed on
 * another till. It checks the notice text, the remark shown, the keep-this-till choice, and the
 * value passed to the callback. The changed status and the callback are set before show(), and
 * each confirm intent the callback receives is collected in answers.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelTableStatusChangeDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.ClickUtil;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A table's status changed on another till: the notice shows it and the choice to keep this one comes back. */
@RunWith(RobolectricTestRunner.class)
public class TableStatusChangeTest {

    @Test
    public void keepingThisTillsStatusAnswersZero() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The session remark "Spicy" differs from the changed status's "No onions". The dialog
        // shows the changed status's remark.
        UserSession.configHolder.sellingData.remark = "Spicy";
        TableStatus changed = new TableStatus();
        // Only the time part, "12:30:05", appears in the notice text.
        changed.setUpdatedDateTime("2026-01-02 12:30:05");
        changed.setRemark("No onions");
        List<Intent> answers = new ArrayList<>();
        PopEvvoVelTableStatusChangeDialog notice = PopEvvoVelTableStatusChangeDialog.PopEvvoVelTableStatusChangeDialogFactory.newInstance();
        notice.setChangeTableStatus(changed);
        notice.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                answers.add(data);
            }
        });
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        notice.show(host.getSupportFragmentManager(), "status");
        // Idled so the dialog fragment is created and getDialog() returns its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = notice.getDialog();

        assertEquals(host.getString(R.string.table_status_has_changed, "12:30:05"),
                ((TextView) dialog.findViewById(R.id.status_changed_tv)).getText().toString());
        assertEquals(host.getString(R.string.order_remark) + ": No onions",
                ((TextView) dialog.findViewById(R.id.table_remark_tv)).getText().toString());
        ClickUtil.reset();
        // Checking keep-status leaves change-status unchecked.
        dialog.findViewById(R.id.keep_status_cb).performClick();
        assertFalse(((android.widget.CheckBox) dialog.findViewById(R.id.change_status_cb)).isChecked());
        ClickUtil.reset();
        dialog.findViewById(R.id.confirm_btn).performClick();

        // Defaulting to -1 means a missing extra fails the check instead of reading as 0.
        assertEquals(0, answers.get(0).getIntExtra("data", -1));
    }
}
