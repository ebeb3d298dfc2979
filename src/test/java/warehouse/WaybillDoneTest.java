/*
 * Shows PopWaybillDone over a host activity for a waybill built from JSON and checks its two
 * number fields. It then hands the dialog a picked photo through onActivityResult, as the photo
 * picker would, and clicks upload. The main looper is polled until the confirm callback fires, and
 * the server store is checked for the waybill marked sent and the photo's name. The uploaded image
 * must be found under that name in the images table.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.android_phone_pos.waybill.PopWaybillDone;
import cn.valririo.www.mo.warehose.TransportItemDetail;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The waybill dispatch done pop-up: it shows the waybill's numbers; a photo picked goes up to the
 * image service, then the dispatch names the waybill and the photo; the server marks the waybill
 * sent and the caller is told.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillDoneTest {

    @Test
    public void thePhotoGoesUpAndTheWaybillIsMarkedSent() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        cn.valririo.www.mo.ValririoAccount demo = new cn.valririo.www.mo.ValririoAccount();
        demo.setAccount("demo");
        demo.setUserId(1);
        // User id 1 set here is the 1 the test later expects in the photo's path, "Transport/1/".
        UserSession.ticketStore = demo;
        // AccountLoginActivity serves only as a host the dialog can be shown over.
        AccountLoginActivity host = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Only infoId and the two order numbers are set; infoId 8102 is the key the server store
        // is searched by afterwards.
        TransportItemDetail waybill = new Gson().fromJson(
                "{\"infoId\":8102,\"dispatchOrderNO\":\"PS20240002\",\"businessNO\":\"YW20240002\"}", TransportItemDetail.class);
        // heard records each confirm callback, so the upload wait can stop as soon as the callback
        // fires.
        List<String> heard = new ArrayList<>();
        PopWaybillDone dialog = new PopWaybillDone();
        dialog.setTransportItem(waybill);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                heard.add("done");
            }
        });
        dialog.show(host);
        // Idling the main looper lets the dialog's show commit and its views be created before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PS20240002", ((TextView) dialog.getDialog().findViewById(R.id.dispatch_order_no)).getText().toString());
        assertEquals("YW20240002", ((TextView) dialog.getDialog().findViewById(R.id.business_no)).getText().toString());

        // The photo picker hands back one photo.
        File photo = File.createTempFile("waybill", ".jpg");
        // A real 8x8 JPEG is written with javax.imageio, so the uploaded file is a valid image
        // rather than an empty file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Request code 79 and the two extras imitate the photo picker's reply, and they are passed
        // straight to onActivityResult with one path and one id.
        dialog.onActivityResult(79, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putIntegerArrayListExtra("SELECTED_PHOTO_IDS", new ArrayList<>(Arrays.asList(1))));
        assertEquals("2/5", ((TextView) dialog.getDialog().findViewById(R.id.tv_photo_add)).getText().toString());

        dialog.getDialog().findViewById(R.id.upload_btn).performClick();
        // Up to 200 rounds of 50 ms (about 10 s) are allowed, and each round idles the main looper
        // so callbacks posted from the upload can run.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one confirm must have been heard, since the string form of a longer list would
        // not match.
        assertEquals("[done]", heard.toString());
        JsonObject sent = StandIns.server().store().find("transports", "infoId", "8102");
        assertTrue(sent.get("sent").getAsBoolean());
        String name = sent.get("sendPic").getAsString();
        // The name is passed as the assertion message, so a failure shows the name the server
        // actually stored.
        assertTrue(name, name.startsWith("Transport/1/") && name.endsWith(".jpg"));
        // The photo must be stored under the same path the waybill's sendPic names.
        assertTrue(StandIns.server().store().find("images", "path", name) != null);
    }
}
