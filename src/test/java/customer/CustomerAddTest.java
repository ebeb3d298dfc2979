package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Job 2: a new member is added from the form; the name is required, so a form without it sends
 * nothing; the stand-in server keeps the member with the uid the till made.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddTest {

    @Test
    public void anEmptyNameIsRefusedThenTheMemberIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        Cashiers.signIn(1, "Demo");

        CustomerAddActivity screen = Robolectric.buildActivity(CustomerAddActivity.class,
                new Intent(app, CustomerAddActivity.class)).setup().get();
        EditText name = screen.findViewById(R.id.name_et);
        ((EditText) screen.findViewById(R.id.card_num_et)).setText("M0100");
        ((EditText) screen.findViewById(R.id.tel_et)).setText("13800000100");

        screen.findViewById(R.id.action_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(name.getError());
        assertNull(store.find("customers", "number", "M0100"));

        name.setText("Erin Xu");
        ClickUtil.reset();
        screen.findViewById(R.id.action_tv).performClick();
        for (int i = 0; i < 50 && store.find("customers", "number", "M0100") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject stored = store.find("customers", "number", "M0100");
        assertNotNull(stored);
        assertEquals("Erin Xu", stored.get("name").getAsString());
        assertEquals("13800000100", stored.get("tel").getAsString());
        assertEquals(1, stored.get("enable").getAsInt());
    }
}
