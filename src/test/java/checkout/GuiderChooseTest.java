/*
 * Fills the session's guider list with three guiders, then opens the guider chooser for single
 * selection with target 1. The test types a keyword, clicks the filtered entry and confirms with
 * ok. The chosen guiders and the target are read back from the result intent that the activity
 * set. The list is static session data, so setUp replaces it before each activity is built.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkGuider;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A guider chosen at checkout: the keyword filters the list, the picked guider goes back with the caller's target. */
@RunWith(RobolectricTestRunner.class)
public class GuiderChooseTest {
    private ActivityController<PopGuiderChooseActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // A new list on each run, so guiders added by an earlier run do not stay.
        UserSession.sdkGuiders = new ArrayList<>();
        UserSession.sdkGuiders.add(guider(1, "00", "None"));
        UserSession.sdkGuiders.add(guider(2, "01", "Ann"));
        UserSession.sdkGuiders.add(guider(3, "02", "Bob"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static SdkGuider guider(long uid, String number, String name) {
        SdkGuider g = new SdkGuider();
        g.setUid(uid);
        g.setJobNumber(number);
        g.setName(name);
        return g;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filtersByKeywordAndReturnsThePickedGuider() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopGuiderChooseActivity.class);
        intent.putExtra("singleSelect", true);
        intent.putExtra("target", 1);
        controller = Robolectric.buildActivity(PopGuiderChooseActivity.class, intent).setup();
        PopGuiderChooseActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.item_ls);
        // With no keyword, all three guiders are listed.
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.keyword_et)).setText("Bob");
        // Runs what the text change posted, so the list reflects the keyword before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.item_ls);
        // The first entry stays whatever the keyword.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the first match, because position 0 stays fixed.
        assertEquals("Bob", ((SdkGuider) list.getAdapter().getItem(1)).getName());

        // Clicks Bob, whose uid is 3, at his filtered position.
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.ok_tv).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<SdkGuider> picked = (List<SdkGuider>) shadow.getResultIntent().getSerializableExtra("sdkGuiders");
        assertEquals(1, picked.size());
        assertEquals(3, picked.get(0).getUid());
        // The target comes back as 1, the value the intent carried in.
        assertEquals(1, shadow.getResultIntent().getIntExtra("target", 0));
    }
}
