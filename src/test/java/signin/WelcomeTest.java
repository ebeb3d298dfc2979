/*
 * Starts the welcome screen with the StandIns server and checks where it leads: to the quick
 * sign-in screen with a saved account, and to the login screen without one. Further tests cover
 * the privacy notice's links and an update whose download address refuses connections. setUp
 * grants three permissions and marks the privacy notice agreed; one test turns the agreement back
 * off. Each test keeps its controller in welcome so tearDown can destroy it. The tests observe the
 * screen in two ways: waitForStart reads started intents and shown reads attached fragments.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.loginout.UpdateDialog;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A start after a sign-in goes from the welcome screen straight to the main screen with the saved account. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private Application app;
    private ActivityController<WelcomeActivity> welcome;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        AppSettings.setUserAgreedPrivacy(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** The screen leaves the app's bus, so a later test's events do not reach it. */
    @After
    public void tearDown() {
        if (welcome != null) welcome.pause().stop().destroy();
    }

    /**
     * Takes the next started intent from the application shadow, polling the main looper every 20
     * ms for up to 15000 ms, and returns null on timeout. Each intent it takes is consumed, so a
     * second call waits for a further start.
     */
    private Intent waitForStart() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void savedAccountGoesStraightToTheMainScreen() throws Exception {
        ValririoAccount saved = new ValririoAccount("demo", "123456", true);
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("saved-token");
        token.setRefreshToken("saved-refresh-token");
        saved.setValririoTocken(token);
        AppSettings.saveSyncAccount(saved);
        // ticketStore is set from what AppSettings loads back, not from saved directly.
        UserSession.ticketStore = AppSettings.loadSyncAccount();
        // The tokens table size is recorded before the start; an equal size afterwards shows that
        // no new token was issued.
        int tokensBefore = StandIns.server().store().table("tokens").size();

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = waitForStart();

        // no cashier is on duty yet: the cashier signs in first
        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity", next.getComponent().getClassName());
        assertEquals("demo", UserSession.ticketStore.getAccount());
        // the saved token is used as it is: no new sign-in
        assertEquals(tokensBefore, StandIns.server().store().table("tokens").size());
    }

    @Test
    public void noSavedAccountGoesToSignIn() throws Exception {
        UserSession.ticketStore = null;

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = waitForStart();

        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity", next.getComponent().getClassName());
        // The login screen is the only screen started: once waitForStart has taken it, no further
        // intent is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** On a device whose language names no country the app starts (its currency symbol has no country). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "en")
    public void languageWithoutCountryStarts() throws Exception {
        UserSession.ticketStore = null;

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();

        assertEquals("cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity", waitForStart().getComponent().getClassName());
    }

    /** At the first start the privacy notice shows its two titles as links; a link opens its page. */
    @Test
    public void privacyNoticeLinksOpenTheirPages() throws Exception {
        // With the agreement turned off, the welcome screen shows the privacy dialog whose text
        // the test reads.
        AppSettings.setUserAgreedPrivacy(false);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView text = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
                cn.valririo.www.android_phone_pos.warehouseJob.R.id.policy_text);
        android.text.Spanned shown = (android.text.Spanned) text.getText();
        // Both ClickableSpans in the notice text are collected. links[1] is checked against the
        // privacy policy title and clicked directly, with the TextView as its view argument.
        android.text.style.ClickableSpan[] links = shown.getSpans(0, shown.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", shown.subSequence(shown.getSpanStart(links[1]), shown.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        // The opened page carries its title in the title extra, without the brackets the link text
        // shows.
        assertEquals("隐私政策", waitForStart().getStringExtra("title"));
    }

    /**
     * Answers the first attached fragment of the given type, or null when none is attached. The
     * update dialog and the progress fragment are both looked up through it.
     */
    private <T> T shown(Class<T> type) {
        for (Object f : welcome.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A newer release whose address answers nothing: taken, the progress goes and the release is offered again. */
    @Test
    public void releaseThatCannotBeFetchedIsOfferedAgain() throws Exception {
        UserSession.ticketStore = null;
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // release's url refuses connections.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        com.google.gson.JsonObject release = new com.google.gson.JsonObject();
        release.addProperty("edition", "android_pos_phone_WarehouseJob");
        // A release numbered 9.9 for this edition is added to the versions table, and the test
        // expects the welcome screen to offer it.
        release.addProperty("number", "9.9");
        release.addProperty("url", "http://localhost:" + closed.getLocalPort() + "/app.apk");
        release.addProperty("news", "app.apk");
        release.addProperty("quiet", 0);
        StandIns.server().store().table("versions").add(release);
        try {
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
            launch.Waits.waitFor(() -> shown(UpdateDialog.class) != null);
            // Taking the update opens the download progress fragment. The wait below passes once
            // that fragment is gone and the offer dialog is attached again.
            shown(UpdateDialog.class).getDialog().findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            launch.Waits.waitFor(() -> shown(UpdateDialogFragment.class) == null && shown(UpdateDialog.class) != null);
            assertNull(shown(UpdateDialogFragment.class));
            org.junit.Assert.assertNotNull(shown(UpdateDialog.class));
        } finally {
            // The release is removed in finally, even when an assertion fails, so it does not stay
            // in the versions table for later tests.
            StandIns.server().store().table("versions").remove(release);
        }
    }
}
