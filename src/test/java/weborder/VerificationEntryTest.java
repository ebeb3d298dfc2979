package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The verification's entry: the sale menu's coupon entry opens the verification scan screen with its kinds of code. */
@RunWith(RobolectricTestRunner.class)
public class VerificationEntryTest {

    @Test
    public void saleMenuCouponEntryOpensVerification() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Cashiers.signIn(7001L, "Ann");
        // Both session users are set to empty SdkUser objects before MainActivity is built,
        // because its setup runs inside buildActivity().setup().
        UserSession.currentUser = new SdkUser();
        UserSession.loginAccount = new SdkUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the screen is settled before
        // the menu icon is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // MenuActivity itself is never run; its answer is handed straight back to MainActivity as
        // a result whose "menu" extra is 4, the coupon entry.
        shadowOf(main).receiveResult(menu, android.app.Activity.RESULT_OK, new Intent().putExtra("menu", 4));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("verification.VerificationActivity"));

        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, started).setup().get();
        RecyclerView kinds = screen.findViewById(R.id.recycler_view);
        // The list must hold one entry per item of the verification_item_normal string array,
        // whatever that array's length is.
        assertEquals(screen.getResources().getStringArray(R.array.verification_item_normal).length, kinds.getAdapter().getItemCount());
        // Its help opens the help page packaged with the app.
        cn.valririo.www.util.ClickUtil.reset();
        screen.findViewById(R.id.help_tv).performClick();
        // The help click starts a web screen whose "WebData" extra is a WebParams; only its url
        // field is read.
        String url = ((app.web.WebParams) shadowOf(screen).getNextStartedActivity().getSerializableExtra("WebData")).url;
        assertTrue(new String(screen.getAssets().open(url.replaceAll("^file:///android_asset/|\\?.*$", "")).readAllBytes()).contains("Verification help"));
    }

    @Test
    public void aSecondCodeScannedAfterTheFirstIsVerifiedToo() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Registers camera 0 with the shadow camera, so the screen's barcode view has a camera to
        // open.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        org.robolectric.android.controller.ActivityController<VerificationActivity> controller = Robolectric.buildActivity(VerificationActivity.class).setup();
        VerificationActivity screen = controller.get();
        com.journeyapps.barcodescanner.MLCompoundBarcodeView camera = screen.findViewById(R.id.barcodeView);
        assertTrue(camera.scan("T240101"));
        // The first scan starts the next screen for a result, carrying the scanned text as its
        // "code" extra.
        Intent first = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("T240101", first.getStringExtra("code"));
        // Pausing, delivering the result and resuming mimic the next screen covering this one and
        // then returning, so the screen takes its result between onPause and onResume as on a
        // device.
        controller.pause();
        shadowOf(screen).receiveResult(first, android.app.Activity.RESULT_OK, new Intent());
        controller.resume();

        // A real-time wait of 1100 ms comes before the second scan. The check is that a scan after
        // this gap, and after the first result, still starts the next screen.
        Thread.sleep(1100);
        assertTrue(camera.scan("T240102"));
        assertEquals("T240102", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("code"));
    }
}
