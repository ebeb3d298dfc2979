package settings;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.CursorUtils;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.AccountActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonArray;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The account screen (settings menu): the data sync and the log upload reach the service; logout hands the shift over and signs in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The screen is reached with a cashier on duty (allowed to log out), signed in to the demo account. */
    @Before
    public void signedIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // The screen masks this 16-character id by keeping the first six and last six characters
        // and starring the middle four, giving 012345****abcdef.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ApiConfig.commonParams.put("account", "demo");
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        // Both the ticket store and the saved sync account hold the demo account; the logout test
        // later checks that the sync account is cleared.
        UserSession.ticketStore = demo;
        AppSettings.saveSyncAccount(demo);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620445801L));
        UserSession.cashierData = new CashierData(cashier);
        UserSession.cashierData.setLoginDatetime("2026-01-05 08:00:00");
    }

    @After
    public void noHeldOrders() {
        // UserSession fields are static, so a held order left by one test would otherwise block
        // logout in later tests.
        UserSession.hangReceipts.clear();
    }

    /**
     * The account row starts AccountActivity for a result; the returned request is later fed back
     * to the menu with the screen's result.
     */
    private static ShadowActivity.IntentForResult openAccount(SettingActivity menu) {
        menu.findViewById(R.id.account_ll).performClick();
        return shadowOf(menu).getNextStartedActivityForResult();
    }

    @Test
    public void logoutHandsTheShiftOverAndSignsInAgain() throws Exception {
        JsonArray handovers = StandIns.server().store().table("handovers");
        // Counting first lets the new handover be found at index before, whatever rows the table
        // already holds.
        int before = handovers.size();
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity.IntentForResult open = openAccount(menu);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        assertEquals("012345****abcdef", ((android.widget.TextView) screen.findViewById(R.id.device_number_tv)).getText().toString());
        // the host working mode (the default) shows the host rows
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.host_data_sync_btn).getVisibility());

        screen.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        // Logout completes asynchronously, and the screen only finishes after it, so finishing is
        // polled.
        waitFor(screen::isFinishing);

        // The screen ends with result code 1, the same code that is handed back to the menu below.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(before + 1, handovers.size());
        assertEquals(7001L, handovers.get(before).getAsJsonObject().get("cashierUid").getAsLong());
        // Logout clears the saved sync account, so its account name reads null.
        assertNull(AppSettings.loadSyncAccount().getAccount());
        shadowOf(menu).receiveResult(open.intent, 1, null);
        // Given result 1 for the account request, the menu goes on to the login screen.
        assertTrue(shadowOf(menu).getNextStartedActivity().getComponent().getClassName().endsWith("AccountLoginActivity"));
    }

    @Test
    public void dataSyncDownloadsTheAccountsTables() throws Exception {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The product table starts empty, so any rows counted afterwards come from the sync.
        assertEquals(0, CursorUtils.count("product", null, null));
        screen.findViewById(R.id.data_sync_btn).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
        // Data sync first opens a confirmation for result with request code 213, and only an
        // RESULT_OK answer starts the download.
        assertEquals(213, confirm.requestCode);
        shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        String done = screen.getString(R.string.sync_success);
        // The download runs in the background, so the success toast is polled for.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CursorUtils.count("product", null, null) > 0);
    }

    @Test
    public void heldOrdersKeepTheAccountSignedIn() throws Exception {
        // One held order is enough to block logout.
        UserSession.hangReceipts.add(new HangReceipt());
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // the screen drops a tap within 500 ms (real time) of the last one counted, here an earlier test's logout
        ClickUtil.reset();
        screen.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The error toast takes the place of the confirm dialog, so no WarningDialogFragment is
        // added.
        assertEquals(screen.getString(R.string.account_logout_hang_error), ShadowToast.getTextOfLatestToast());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment"));
    }

    @Test
    public void logUploadReachesTheService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The upload reads logs from the oplog folder under the app's files dir; one small log
        // file is written there.
        File dir = new File(app.getFilesDir(), "oplog");
        dir.mkdirs();
        Files.write(new File(dir, "2026-01-05.log").toPath(), "sale 1".getBytes());
        JsonArray uploads = StandIns.server().store().table("logUploads");
        int before = uploads.size();
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        screen.findViewById(R.id.data_upload_btn).performClick();
        waitFor(() -> uploads.size() > before);
        // The new row carries the name of the file written above.
        assertEquals("2026-01-05.log", uploads.get(before).getAsJsonObject().get("fileName").getAsString());
    }

    /** Once an upload is done, the button uploads the logs again. */
    @Test
    public void theLogsCanBeUploadedAgain() throws Exception {
        File dir = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "oplog");
        dir.mkdirs();
        Files.write(new File(dir, "2026-01-06.log").toPath(), "sale 2".getBytes());
        stub.Store store = StandIns.server().store();
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        screen.findViewById(R.id.data_upload_btn).performClick();
        waitFor(() -> store.find("logUploads", "fileName", "2026-01-06.log") != null);
        Files.write(new File(dir, "2026-01-07.log").toPath(), "sale 3".getBytes());
        // Each round clears the click guard and taps again until the second file's row appears,
        // since a tap close behind the counted one is dropped.
        waitFor(() -> {
            ClickUtil.reset();
            screen.findViewById(R.id.data_upload_btn).performClick();
            return store.find("logUploads", "fileName", "2026-01-07.log") != null;
        });
        // the last tap's click guards are lifted before a later test taps
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        assertTrue(store.find("logUploads", "fileName", "2026-01-07.log") != null);
    }
}
