/*
 * A Robolectric test of PopCheckCommitTypeActivity, the pop-up reached through
 * ActivityNavigator.navigateRemaining from a bare host Activity. opened() starts it with the
 * number of products not counted and then builds it from that exact intent. With zero not counted,
 * the zero commit is refused with a warning toast. With three not counted, it goes through two
 * warning screens answered for result and then finishes with result code 1 and the "checked" flag.
 * Each pop-up and the host are paused, stopped and destroyed at the end.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommitTypeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The commit's type pop-up: committing the products not counted as zero passes two warnings and
 * answers 1 (with the print choice); with every product counted it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitTypeTest {

    /**
     * Building the pop-up from the intent the navigator started keeps the extras exactly as the
     * navigator set them, with request code 286 checked first.
     */
    private static ActivityController<PopCheckCommitTypeActivity> opened(Activity host, int notCounted) {
        ActivityNavigator.navigateRemaining(host, notCounted);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(286, started.requestCode);
        return Robolectric.buildActivity(PopCheckCommitTypeActivity.class, started.intent).setup();
    }

    @Test
    public void zeroCommitPassesBothWarnings() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<PopCheckCommitTypeActivity> controller = opened(host.get(), 0);
        controller.get().findViewById(R.id.zero_commit_btn).performClick();
        // With zero products not counted there is nothing to commit as zero, so the all-checked
        // warning toast is shown instead of a warning screen.
        assertEquals(controller.get().getString(R.string.all_product_checked_warning), ShadowToast.getTextOfLatestToast());
        // The first pop-up is torn down before a second one is opened on the same host.
        controller.pause().stop().destroy();

        controller = opened(host.get(), 3);
        PopCheckCommitTypeActivity pop = controller.get();
        pop.findViewById(R.id.zero_commit_btn).performClick();
        ShadowActivity.IntentForResult first = shadowOf(pop).getNextStartedActivityForResult();
        // The first warning is asked with type 1, and answering it with type 1 moves the pop-up on
        // to the second warning.
        assertEquals(1, first.intent.getIntExtra("type", 0));
        shadowOf(pop).receiveResult(first.intent, Activity.RESULT_OK, new Intent().putExtra("type", 1));
        ShadowActivity.IntentForResult second = shadowOf(pop).getNextStartedActivityForResult();
        assertEquals(2, second.intent.getIntExtra("type", 0));
        // The second warning is type 2, and its message includes the count of 3 products not
        // counted.
        assertTrue(second.intent.getStringExtra("msg").contains("3"));
        // The second answer carries checked as true, and the pop-up passes it back together with
        // result code 1.
        shadowOf(pop).receiveResult(second.intent, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("checked", true));

        assertTrue(pop.isFinishing());
        assertEquals(1, shadowOf(pop).getResultCode());
        assertTrue(shadowOf(pop).getResultIntent().getBooleanExtra("checked", false));
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }
}
