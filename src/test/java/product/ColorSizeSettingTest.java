/*
 * Drives the colour-size settings screen end to end under Robolectric. The StandIns server is
 * started and its colour and colour-group tables are copied into the local database, then a new
 * colour name is typed and added. The add goes to the server and back before the colour is stored,
 * so the test polls the local colour DAO, draining the main looper between checks, and only then
 * confirms. It checks that the server's store holds the colour and that the screen's result
 * carries it as the only picked entry.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import api.DataSync;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.ProductColorSizeSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProductColorSize;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import repo.ColorSizeDao;
import stub.Store;

/**
 * A product's colours picked in the colour-size settings: a colour the shop lacks, typed and added,
 * is made at the service, kept on the device and handed back among the picked colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSizeSettingTest {

    @Test
    public void aNewColourIsAddedAtTheServiceAndPicked() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The account parameter is in place before the screen is built, so every request the
        // screen sends carries it.
        ApiConfig.commonParams.put("account", "demo");
        Store store = StandIns.server().store();
        // Seeding both local tables from the server's own rows makes the screen open with the
        // colours the server already knows, so Green is the only new one.
        DataSync.write(DatabaseHelper.getDatabase(), "productcolorsize", store.table("productcolorsize"), false);
        DataSync.write(DatabaseHelper.getDatabase(), "productcolorsizegroup", store.table("productcolorsizegroup"), false);

        // The value 1 is also the type the DAO query below filters on, so the added colour is
        // looked for among rows of that type.
        ProductColorSizeSettingActivity screen = Robolectric.buildActivity(ProductColorSizeSettingActivity.class,
                new Intent().putExtra("intentType", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.nameEt)).setText("Green");
        screen.findViewById(R.id.addBtn).performClick();
        // The wait is bounded at 20 seconds; each pass idles the main looper so callbacks posted
        // by the add can run, then sleeps 20 ms to give background work time.
        long end = System.currentTimeMillis() + 20_000;
        while (ColorSizeDao.getInstance().searchDatas("type=? AND name=?", new String[]{"1", "Green"}).isEmpty()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // OK is pressed only once Green is stored locally, so the result can include it.
        screen.findViewById(R.id.okBtn).performClick();

        assertNotNull(store.find("productcolorsize", "name", "Green"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<SdkProductColorSize> picked = (ArrayList<SdkProductColorSize>)
                shadowOf(screen).getResultIntent().getSerializableExtra("intentSelected");
        // A size of one shows that only the colour just added is picked, and none of the seeded
        // colours.
        assertEquals(1, picked.size());
        assertEquals("Green", picked.get(0).getName());
    }
}
