/*
 * Opens the edit-member form with a member passed in the intent's sdkCustomer extra and checks it
 * against the store of the server StandIns starts. Emptying the name and saving must leave a field
 * error, keep the screen open and leave the stored row unchanged. A valid edit must then finish
 * the screen, change the stored row, and return the edited member in the result intent.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Edit: a member's name left empty is refused on the form and nothing is sent; the edited
 * member is stored by the stand-in server and handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest {

    @Test
    public void emptyNameIsRefusedAndTheEditIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Cashiers.signIn(1, "Demo");

        SdkCustomer member = new SdkCustomer();
        member.setUid(3005);
        member.setNumber("M0005");
        member.setName("Alice Zhou");
        member.setTel("13800000005");
        member.setMoney(new BigDecimal("5"));
        Intent intent = new Intent(app, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", member);
        // The server's store must already hold a customers row with uid 3005, which the form's
        // first field is checked against.
        CustomerEditActivity screen = Robolectric.buildActivity(CustomerEditActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.name_et);
        assertEquals("Alice Zhou", name.getText().toString());

        name.setText("");
        screen.findViewById(R.id.action_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(name.getError());
        assertFalse(screen.isFinishing());
        // The stored row is read once here and checked again after the edit, so the store is
        // expected to update this same object.
        JsonObject stored = StandIns.server().store().find("customers", "uid", "3005");
        assertEquals("Alice Zhou", stored.get("name").getAsString());

        name.setText("Alice Zhou-Li");
        ((EditText) screen.findViewById(R.id.tel_et)).setText("13900000005");
        // The tap is not preceded by ClickUtil.reset(), unlike in the add test.
        screen.findViewById(R.id.action_tv).performClick();
        // Waits at most 50 rounds of 100 ms, about five seconds, for the screen to finish, idling
        // the main looper each round.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals("Alice Zhou-Li", stored.get("name").getAsString());
        assertEquals("13900000005", stored.get("tel").getAsString());
        // The result intent carries the edited member back under the same sdkCustomer key the
        // screen was opened with.
        SdkCustomer back = (SdkCustomer) shadowOf(screen).getResultIntent().getSerializableExtra("sdkCustomer");
        assertEquals("Alice Zhou-Li", back.getName());
    }
}
