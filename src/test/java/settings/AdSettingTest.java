/*
 * Drives the ad settings screen opened from the settings menu. Choices made on the screen are only
 * written when the activity goes through pause, stop and destroy, so each test takes it through
 * that cycle before reading AppSettings. The wait time is picked from an alert dialog list, and
 * video and voice exclude each other. A picture picked through the photo picker result is copied
 * into the ad image folder on leaving. The folder is deleted before each test so the files in it
 * can be counted.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import app.settings.CompressMode;
import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.FileUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import launch.StandIns;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad display settings (settings menu): what it plays and when, kept on leaving; its pictures kept in the ad folder. */
@RunWith(RobolectricTestRunner.class)
public class AdSettingTest {

    @Before
    public void noAdYet() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Deleting the ad image folder first means the copy test sees only the file it adds.
        FileUtil.deleteDirectory(new File(CompressMode.AD_IMAGE_DIR));
    }

    private static ActivityController<AdActivity> openFromMenu() {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        menu.findViewById(R.id.ad_ll).performClick();
        // The menu row starts the ad screen with a plain start, and that intent builds it.
        Intent open = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(AdActivity.class, open).setup();
    }

    @Test
    public void theChoicesAreKeptOnLeavingAndShownAgain() {
        ActivityController<AdActivity> controller = openFromMenu();
        AdActivity screen = controller.get();
        screen.findViewById(R.id.wait_time_ll).performClick();
        AlertDialog waits = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 2 with id 2 is the third wait option; it is saved as index 2 and shown later as
        // 3 minutes.
        waits.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) screen.findViewById(R.id.use_voice_cb)).setChecked(true);
        // A video plays alone: ticking it takes the voice off.
        ((CheckBox) screen.findViewById(R.id.use_video_cb)).setChecked(true);
        assertFalse(((CheckBox) screen.findViewById(R.id.use_voice_cb)).isChecked());
        // The choices are written on leaving, so the activity is taken down before AppSettings is
        // read.
        controller.pause().stop().destroy();

        assertEquals(2, AppSettings.getAdWaitTimeIndex());
        // The wait chosen is the idle time the sale screen's ad timer reads
        assertEquals(180000, cn.valririo.www.util.ClickUtil.getHysDelay());
        assertTrue(AppSettings.isAdUseVideo());
        assertFalse(AppSettings.isAdUseVoice());
        // A fresh screen built without an intent reads the saved values back.
        AdActivity again = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals("3 minutes", ((TextView) again.findViewById(R.id.wait_time_tv)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.use_video_cb)).isChecked());
    }

    @Test
    public void aPickedPictureIsCopiedIntoTheAdFolder() throws Exception {
        File photo = File.createTempFile("shelf", ".jpg");
        // Three bytes are enough, since the file only has to exist and be copied.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ActivityController<AdActivity> controller = openFromMenu();
        AdActivity screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.use_picture_cb)).setChecked(true);
        LinearLayout photos = screen.findViewById(R.id.photo_mdf_ll);
        // While no picture is kept, the only child is the add tile that opens the picker.
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        ArrayList<Integer> ids = new ArrayList<>();
        // The ids list pairs each path with its hashCode, matching the paths list by position.
        ids.add(photo.getPath().hashCode());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked).putIntegerArrayListExtra("SELECTED_PHOTO_IDS", ids));
        // The picture and the add tile.
        assertEquals(2, photos.getChildCount());
        // The picker opens with the kept picture ticked; its done button hands the pick back.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        // This second picker request is built into a real PhotoPickerActivity, so the kept picture
        // is passed to it.
        ShadowActivity.IntentForResult again = shadowOf(screen).getNextStartedActivityForResult();
        PhotoPickerActivity pick = Robolectric.buildActivity(PhotoPickerActivity.class, again.intent).setup().get();
        pick.findViewById(R.id.right_tv).performClick();
        assertTrue(pick.isFinishing());
        // The done button returns the same path list that was handed in.
        assertEquals(picked, shadowOf(pick).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        controller.pause().stop().destroy();

        // Leaving copied the one picked picture into the ad folder, keeping its .jpg extension.
        assertEquals(1, FileUtil.listFiles(CompressMode.AD_IMAGE_DIR).size());
        assertTrue(FileUtil.listFiles(CompressMode.AD_IMAGE_DIR).get(0).getName().endsWith(".jpg"));
    }
}
