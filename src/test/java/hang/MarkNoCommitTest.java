package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtils;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parking with a mark number; the day's number is taken back when the pop-up is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MarkNoCommitTest {

    @Before
    public void start() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Starting every test from counter 0 makes the first number shown end in 0001, whatever an
        // earlier test left behind.
        UserSession.hangMarkNo = 0;
    }

    private static PopMarkNoCommitActivity open() {
        PopMarkNoCommitActivity pop = Robolectric.buildActivity(PopMarkNoCommitActivity.class).setup().get();
        // Idling the main looper runs any posted work, so the number is on screen before shown()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return pop;
    }

    private static String shown(PopMarkNoCommitActivity pop) {
        return ((TextView) pop.findViewById(R.id.mark_no_tv)).getText().toString();
    }

    @Test
    public void cancelGivesTheNumberBackAndOkKeepsIt() {
        assertTrue(AppSettings.isHangGenerateMarkNo());
        String first = DateUtils.getDatePrefix() + "0001";

        PopMarkNoCommitActivity pop = open();
        assertEquals(first, shown(pop));
        pop.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pop).getResultCode());
        // Cancelling puts the day's counter back to 0, so the same number is offered again on the
        // next open.
        assertEquals(0, UserSession.hangMarkNo);

        pop = open();
        assertEquals(first, shown(pop));
        pop.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals(first, shadowOf(pop).getResultIntent().getStringExtra("markNo"));

        // OK kept 0001, so a fresh pop-up moves on to 0002.
        assertEquals(DateUtils.getDatePrefix() + "0002", shown(open()));
    }

    /** Adding to an order that has its number: cancelling leaves the day's counter where it was. */
    @Test
    public void cancelOnAnOrderWithItsNumberKeepsTheCounter() {
        UserSession.hangMarkNo = 5;
        android.content.Intent intent = new android.content.Intent(ApplicationProvider.getApplicationContext(), PopMarkNoCommitActivity.class);
        intent.putExtra("markNo", DateUtils.getDatePrefix() + "0003");
        PopMarkNoCommitActivity pop = Robolectric.buildActivity(PopMarkNoCommitActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateUtils.getDatePrefix() + "0003", shown(pop));
        pop.findViewById(R.id.cancel_btn).performClick();
        // The number passed in with the intent is shown as given and is not taken from the
        // counter, so cancelling leaves the counter at 5.
        assertEquals(5, UserSession.hangMarkNo);
    }
}
