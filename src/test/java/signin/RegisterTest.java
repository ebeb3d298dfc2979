/*
 * Drives shop registration end to end against the StandIns server, which setUp starts before any
 * screen is built. fill types the first form and taps OK. waitFor runs the main looper until the
 * asynchronous reply has landed. The tests then read both the screens and the server's accounts
 * table. The success path chains the two registration screens by hand: it passes the first
 * screen's request intent to the second screen and hands the second screen's result code back,
 * then signs in with the new account. The other test checks the first form's two refusals.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist1Activity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist2Activity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A shop registers on the stand-in server, which keeps the account; the new account signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls the condition about every 20 ms while running the main looper's queued work, and gives
     * up after 15000 ms without failing, so a timeout shows up as the next assertion failing. The
     * closing idle runs anything posted in the round that made the condition true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh first-step screen, fills account, password, confirmation and a fixed
     * telephone number, and taps OK. It does not wait, so the caller decides whether a server
     * reply is due.
     */
    private static Regist1Activity fill(String account, String password, String again) {
        Regist1Activity regist = Robolectric.buildActivity(Regist1Activity.class).setup().get();
        type(regist, R.id.account_et, account);
        type(regist, R.id.password_et, password);
        type(regist, R.id.confirm_password_et, again);
        type(regist, R.id.tel_et, "13900000009");
        // ClickUtil is reset right before every performClick in these tests, so each tap starts
        // from the same ClickUtil state.
        ClickUtil.reset();
        regist.findViewById(R.id.ok_tv).performClick();
        return regist;
    }

    @Test
    public void registeredAccountIsKeptAndSignsIn() throws Exception {
        Regist1Activity regist = fill("newshop", "pass789", "pass789");
        // The second step is started for a result; peek leaves the intent queued so the next line
        // can take it.
        waitFor(() -> shadowOf(regist).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(regist).getNextStartedActivityForResult();
        assertEquals(4, next.requestCode);
        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.Regist2Activity", next.intent.getComponent().getClassName());
        assertEquals("newshop", next.intent.getStringExtra("account"));

        // The account is already stored after the first step, before any shop details are given.
        JsonObject kept = StandIns.server().store().find("accounts", "account", "newshop");
        assertNotNull(kept);
        assertEquals("pass789", kept.get("password").getAsString());
        assertEquals("13900000009", kept.get("tel").getAsString());

        // the second step: the shop's details through the form's labelled rows and its submit
        Regist2Activity step2 = Robolectric.buildActivity(Regist2Activity.class, next.intent).setup().get();
        type(step2, R.id.store_name_et, "Corner Shop");
        type(step2, R.id.email_et, "corner@example.com");
        // Each labelled row opens a picker whose list loads asynchronously. The loop waits for
        // that list to fill, then confirms with finish_btn without choosing a row.
        for (int row : new int[] {R.id.industry_ll, R.id.city_ll}) {
            ClickUtil.reset();
            step2.findViewById(row).performClick();
            int list = row == R.id.industry_ll ? R.id.level_1_ls : R.id.level_3_ls; // the area's counties come last
            waitFor(() -> ((android.widget.ListView) step2.findViewById(list)).getCount() > 0);
            ClickUtil.reset();
            step2.findViewById(R.id.finish_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        type(step2, R.id.address_et, "1 Main Street");
        assertEquals("Submit", ((android.widget.TextView) step2.findViewById(R.id.ok_tv)).getText().toString());
        ClickUtil.reset();
        step2.findViewById(R.id.ok_tv).performClick();
        waitFor(step2::isFinishing);
        JsonObject shop = StandIns.server().store().find("accounts", "account", "newshop");
        assertEquals("Corner Shop", shop.get("company").getAsString());
        // Only the end of the address is checked, so any text the app stores before the typed
        // street does not break the test.
        assertTrue(shop.get("address").getAsString().endsWith("1 Main Street"));
        // Robolectric does not deliver results between screens, so the second step's result code
        // is handed to the first screen by hand. The first screen then carries RESULT_OK and the
        // password in its result intent.
        shadowOf(regist).receiveResult(next.intent, shadowOf(step2).getResultCode(), new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals("pass789", shadowOf(regist).getResultIntent().getStringExtra("password"));

        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.account_name_et, "newshop");
        type(login, R.id.account_psw_et, "pass789");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentPasswordsOrATakenAccountAreRefused() throws Exception {
        // A mismatched confirmation is refused on the spot: the toast is checked without waiting,
        // and nothing reaches the accounts table.
        Regist1Activity regist = fill("other", "pass789", "pass788");
        assertEquals(app.getString(R.string.second_password_not_the_same), ShadowToast.getTextOfLatestToast());
        assertNull(StandIns.server().store().find("accounts", "account", "other"));

        // The toast shadow is cleared so the wait below sees only the toast the taken account
        // produces. The test relies on the server already holding an account named demo.
        ShadowToast.reset();
        Regist1Activity taken = fill("demo", "pass789", "pass789");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The account demo exists already", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivityForResult());
    }
}
