/*
 * Drives the add-member form under Robolectric against the server StandIns starts in the process,
 * then reads that server's store to see what arrived. The first case taps save with no name and
 * expects a field error and no stored row, then fills the name and expects the member stored. The
 * second case picks an avatar through the source pop-up and the picker, answers with a file that
 * does not exist, and expects the member stored, no upload call made and a toast saying the
 * picture could not be read. Each tap is preceded by ClickUtil.reset(), and each wait polls the
 * store or the toasts.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPictureSourceSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * A new member is added from the form; the name is required, so a form without it sends
 * nothing; the stand-in server keeps the member with the uid the till made.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddTest {

    /**
     * The card number and phone are filled but the name is not, so the first save must stop at
     * validation.
     */
    @Test
    public void anEmptyNameIsRefusedThenTheMemberIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The server must be running before the screen is built, so that the store read below is
        // the one the screen writes to.
        StandIns.start(app);
        Store store = StandIns.server().store();
        Cashiers.signIn(1, "Demo");

        CustomerAddActivity screen = Robolectric.buildActivity(CustomerAddActivity.class,
                new Intent(app, CustomerAddActivity.class)).setup().get();
        EditText name = screen.findViewById(R.id.name_et);
        ((EditText) screen.findViewById(R.id.card_num_et)).setText("M0100");
        ((EditText) screen.findViewById(R.id.tel_et)).setText("13800000100");

        // The first save, with the name still empty.
        screen.findViewById(R.id.action_tv).performClick();
        // Idling the main looper runs anything the tap posted, so the store check below does not
        // pass just because the send has not happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(name.getError());
        // A null find means no customers row has number M0100.
        assertNull(store.find("customers", "number", "M0100"));

        name.setText("Erin Xu");
        // The second tap on the same button comes right after the first, so ClickUtil is reset
        // before it, as before every repeated tap in these tests.
        ClickUtil.reset();
        screen.findViewById(R.id.action_tv).performClick();
        // Waits at most 50 rounds of 100 ms, about five seconds, and stops as soon as the row
        // appears; each round idles the main looper so that work posted back to it can run.
        for (int i = 0; i < 50 && store.find("customers", "number", "M0100") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject stored = store.find("customers", "number", "M0100");
        assertNotNull(stored);
        assertEquals("Erin Xu", stored.get("name").getAsString());
        assertEquals("13800000100", stored.get("tel").getAsString());
        // The stored row must also carry enable 1, not only the typed fields.
        assertEquals(1, stored.get("enable").getAsInt());
    }

    /** A photo picked that can no longer be read: the member is still stored, no empty picture is sent, the till says the picture could not be read. */
    @Test
    public void aPhotoThatCannotBeReadIsNotSentAndTheMemberIsStored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        Cashiers.signIn(1, "Demo");

        CustomerAddActivity screen = Robolectric.buildActivity(CustomerAddActivity.class,
                new Intent(app, CustomerAddActivity.class)).setup().get();
        // The views' tap guard (one tap until the main thread runs again) may still be shut by the case before.
        java.lang.reflect.Field tapGuard = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        tapGuard.setAccessible(true);
        // The field is static, so setBoolean takes a null receiver.
        tapGuard.setBoolean(null, true);
        // The avatar: "select a picture" from the source pop-up, then the picker answers a file that is gone.
        ClickUtil.reset();
        screen.findViewById(R.id.customer_avatar_ll).performClick();
        // The avatar tap starts the picture-source pop-up for a result; that request is kept so
        // its answer can be handed back.
        ShadowActivity.IntentForResult source = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<PopPictureSourceSelectActivity> pop = Robolectric.buildActivity(PopPictureSourceSelectActivity.class, source.intent).setup();
        pop.get().findViewById(R.id.select_picture_tv).performClick();
        // Robolectric does not pass results between activities built on their own, so the pop-up's
        // result code and intent are delivered to the form by hand.
        shadowOf(screen).receiveResult(source.intent, shadowOf(pop.get()).getResultCode(), shadowOf(pop.get()).getResultIntent());
        pop.pause().stop().destroy();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The pop-up's answer must have started the photo picker under request code 79.
        assertEquals(79, picker.requestCode);
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        // A path in the cache directory that nothing creates, so reading it fails.
        photos.add(new java.io.File(app.getCacheDir(), "gone.jpg").getAbsolutePath());
        // The picker's reply lists that one path under the SELECTED_PHOTOS extra.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

        ((EditText) screen.findViewById(R.id.name_et)).setText("Finn Ma");
        ((EditText) screen.findViewById(R.id.card_num_et)).setText("M0101");
        ((EditText) screen.findViewById(R.id.tel_et)).setText("13800000101");
        ClickUtil.reset();
        screen.findViewById(R.id.action_tv).performClick();
        String unreadable = screen.getString(R.string.read_picture_fail);
        // Polls up to about five seconds until the read-failure toast has been shown, idling the
        // main looper each round.
        for (int i = 0; i < 50 && !ShadowToast.showedToast(unreadable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(store.find("customers", "number", "M0101"));
        assertTrue(ShadowToast.showedToast(unreadable));
        // Every call recorded by the store is checked, and the failing call's text is the
        // assertion message.
        for (String call : store.calls()) {
            assertFalse(call, call.startsWith("pos/v1/customer/uploadAvatar") || call.startsWith("pos/v1/customer/uploadFaceImage"));
        }
    }
}
