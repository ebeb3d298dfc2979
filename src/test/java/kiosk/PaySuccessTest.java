/*
 * Puts a total of 23.5 into the shared sale info, opens the success screen and checks that it
 * shows the total. It then advances the main looper clock to follow the screen's countdown. After
 * 3.1 s the button label must show 4 or 5 and the screen must still be open; 6 s later, 9.1 s in
 * all, it must have finished.
 */
package kiosk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.math.BigDecimal;
import java.time.Duration;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kiosk's success screen shows what the sale came to and closes on its own after its countdown. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest {

    @Test
    public void successScreenShowsTheTotalAndClosesAfterItsCountdown() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The screen reads the total from this shared sale info, so it must be set before the
        // activity is built.
        UserSession.appConfigHolder.saleInfo.totalAmount = new BigDecimal("23.5");
        HysPaySuccessActivity activity = Robolectric.buildActivity(HysPaySuccessActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.total_amount_tv)).getText().toString().contains("23.5"));

        // No partner coupons: the screen waits 8 s, counting down on its button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        String label = ((TextView) activity.findViewById(R.id.end_immediately_tv)).getText().toString();
        // With an 8 s countdown, 3.1 s leaves about 4.9 s, so either 5 or 4 is accepted depending
        // on how the ticks fall. The label is also the failure message.
        assertTrue(label, label.contains("4") || label.contains("5"));
        assertFalse(activity.isFinishing());
        // 3.1 s plus 6 s gives 9.1 s, past the 8 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }
}
