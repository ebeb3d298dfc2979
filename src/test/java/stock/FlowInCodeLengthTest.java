/*
 * Opens the stock-in settings menu from the stock-in list and picks a code length in the choice
 * pop-up. It then checks that AppSettings holds the choice once the pop-up's answer reaches the
 * list.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowInCodeLengthSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stock-in settings choose the code length taken once; the stored one is marked when the choice opens again. */
@RunWith(RobolectricTestRunner.class)
public class FlowInCodeLengthTest {

    @Test
    public void settingsStoreTheChosenCodeLength() throws Exception {
        // Reuses StockInTest's sign-in.
        new StockInTest().signedIn();
        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        list.findViewById(R.id.right_iv).performClick();
        ClickUtil.reset();
        // The settings menu is a popup window, and its content view holds the code-length entry.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.flow_in_code_length_tv).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        PopFlowInCodeLengthSelectActivity pop = Robolectric.buildActivity(PopFlowInCodeLengthSelectActivity.class, started).setup().get();
        RecyclerView rows = pop.findViewById(R.id.recyclerview);
        // Exact 480 by 2000 specs and a layout make the rows exist as children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing stored yet: the default, 2, is marked.
        assertEquals(true, rows.getChildAt(1).isActivated());

        // Positions run from 0 and lengths from 1, so position 3 is length 4 and position 1,
        // marked above, is length 2.
        rows.getChildAt(3).performClick();
        // Hands the pop-up's result to the list, which stores the chosen length.
        shadowOf(list).receiveResult(started, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        assertEquals("4", AppSettings.getFlowInCodeLength());
    }
}
