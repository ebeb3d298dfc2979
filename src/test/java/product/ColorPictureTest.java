/*
 * Opens ColorPictureActivity with two colours, taps the picture slot of the second, answers the
 * photo picker by hand with two paths and their ids, and reads the colours back from the result
 * intent to see which one got the pictures and which stayed empty.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.product.ColorPictureActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProductColorSize;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job: pictures picked for one colour of a new product; the first picked becomes the colour's
 * cover and the colours go back to the caller with their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPictureTest {

    @Test
    @SuppressWarnings("unchecked")
    public void picturesPickedForAColourGoBackWithTheFirstAsCover() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkProductColorSize red = new SdkProductColorSize();
        red.setName("Red");
        SdkProductColorSize blue = new SdkProductColorSize();
        blue.setName("Blue");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ColorPictureActivity.class)
                .putExtra("intentSelected", new ArrayList<>(Arrays.asList(red, blue)));
        ColorPictureActivity activity = Robolectric.buildActivity(ColorPictureActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pictureRv);
        // The RecyclerView is measured and laid out by hand so its view holders exist; without a
        // layout findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // Position 1 is Blue, the second colour passed in.
        LinearLayout blueRow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.colorLl);
        // The first child of the colour row starts the photo picker.
        blueRow.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started with MAX_COUNT 5.
        assertEquals(5, picker.intent.getIntExtra("MAX_COUNT", 0));
        // The picker's answer carries the paths under SELECTED_PHOTOS and their ids under
        // SELECTED_PHOTO_IDS.
        Intent picked = new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")))
                .putIntegerArrayListExtra("SELECTED_PHOTO_IDS", new ArrayList<>(Arrays.asList(11, 12)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.okBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<SdkProductColorSize> result = (ArrayList<SdkProductColorSize>) shadowOf(activity).getResultIntent().getSerializableExtra("intentSelected");
        // The list comes back in the order sent: Blue at index 1 holds both paths with the first
        // as cover, Red at index 0 none.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), result.get(1).getAddImagePaths());
        assertEquals("/sdcard/a.jpg", result.get(1).getCoverImagePath());
        assertEquals(0, result.get(0).getAddImagePaths().size());
    }
}
