/*
 * Signs in, writes a required tag group with two tags straight into the local database, and opens
 * the tag editor for a member who has no tags. Saving with nothing picked must leave the screen
 * open. Picking one tag and saving must finish the screen, and the server store then keeps only
 * that tag's uid for the member. tagNamed finds the tag to tap by walking the view tree.
 */
package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerTagEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonArray;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Edit a member: the member's tags are edited; a required tag group left empty is refused,
 * the tags picked are kept by the stand-in server for the member.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTagEditTest {

    @Test
    public void requiredGroupIsCheckedAndTheTagsAreKept() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Cashiers.signIn(1, "Demo");
        // INSERT OR REPLACE overwrites rows with the same uid instead of failing on a conflict;
        // isRequired 1 makes group 61 the required one.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO customertaggroup (uid, userId, name, isRequired, groupType) VALUES (61, 1, 'Taste', 1, 1)");
        // Both tags belong to group 61, so the group can be filled by picking either one.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO customertag (uid, userId, groupUid, name) VALUES (611, 1, 61, 'Spicy'), (612, 1, 61, 'Mild')");
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        Intent intent = new Intent(app, CustomerTagEditActivity.class);
        intent.putExtra("sdkCustomer", alice);
        // An empty list means the member starts with no tags, which leaves the required group
        // empty.
        intent.putExtra("customerTags", new java.util.ArrayList<>());
        ActivityController<CustomerTagEditActivity> controller = Robolectric.buildActivity(CustomerTagEditActivity.class, intent).setup();
        CustomerTagEditActivity screen = controller.get();
        try {
            // Called by hand because the screen is built directly and never gets focus from a real
            // window.
            screen.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();

            screen.findViewById(R.id.action_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Still open means the save was refused, because the required group is empty.
            assertFalse(screen.isFinishing());

            tagNamed(screen.findViewById(R.id.tag_rcv), "Spicy").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.action_tv).performClick();
            // The save reaches the server asynchronously, so the test waits until the screen
            // finishes before reading the store.
            waitFor(screen::isFinishing);
            assertTrue(screen.isFinishing());
            JsonArray kept = StandIns.server().store().find("customers", "uid", "3001").getAsJsonArray("customerTagUids");
            assertEquals(1, kept.size());
            // 611 is the uid of Spicy, the only tag that was picked.
            assertEquals(611, kept.get(0).getAsLong());
        } finally {
            // In finally, so the screen is destroyed even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    private static View tagNamed(View view, String name) {
        // contentEquals compares the text's characters whatever CharSequence type the view holds.
        // The search is depth first and returns the first match, or null when no view has that
        // text.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagNamed(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
