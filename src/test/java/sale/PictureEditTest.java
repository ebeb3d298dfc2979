package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.PictureEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ProgressUtil;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import androidx.recyclerview.widget.RecyclerView;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A product photo picked for editing gets a white background from the picture service
 * (the stand-in server, through the setting the app reads), and the edited photo is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureEditTest {

    @Test
    public void whiteBackgroundReplacesThePhoto() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A grey photo with a dark product in its middle.
        BufferedImage photo = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                photo.setRGB(x, y, x >= 20 && x < 40 && y >= 20 && y < 40 ? 0x202020 : 0xB0B0B0);
            }
        }
        File file = new File(ProgressUtil.getFileDir(), "photo.png");
        ImageIO.write(photo, "png", file);
        ArrayList<String> photos = new ArrayList<>(List.of(file.getAbsolutePath()));

        PictureEditActivity edit = Robolectric.buildActivity(PictureEditActivity.class,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos)).setup().get();
        edit.findViewById(R.id.change_bg_rl).performClick();
        // The service's answer, written as a new file, takes the photo's place in the list handed in.
        long end = System.currentTimeMillis() + 20_000;
        while (photos.get(0).equals(file.getAbsolutePath())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        edit.findViewById(R.id.ok_btn).performClick();

        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        File edited = new File(result.getStringArrayListExtra("SELECTED_PHOTOS").get(0));
        BufferedImage white = ImageIO.read(edited);
        assertEquals(0xFFFFFF, white.getRGB(2, 2) & 0xFFFFFF);
        assertEquals(0x202020, white.getRGB(30, 30) & 0xFFFFFF);
    }

    /** The last photo, chosen and then deleted, leaves the crop on the photo that stays. */
    @Test
    public void deletingTheChosenLastPhotoCropsTheOneLeft() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The file provider keeps the roots it read (the data dir of the test that ran first); each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"front.png", "back.png"}) {
            File file = new File(ProgressUtil.getFileDir(), name);
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
            photos.add(file.getAbsolutePath());
        }
        String front = photos.get(0);

        PictureEditActivity edit = Robolectric.buildActivity(PictureEditActivity.class,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView thumbs = edit.findViewById(R.id.recyclerview);
        thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
        thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_product_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.crop_ll).performClick();

        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(front, crop.getStringExtra("PATH"));
    }
}
