package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.repo.DatabaseHelper;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.ai.AiStudyActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * AI learning: the study screen, opened as the AI check opens it, lists the first
 * category's products and those a keyword finds to learn from; with no camera a shot fails and
 * the cashier is told.
 */
@RunWith(RobolectricTestRunner.class)
public class AiStudyTest {

    /**
     * Counts data rows only: the adapter's count less the footer views, or 0 while no adapter is
     * set yet.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void productsToLearnByCategoryAndKeyword() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Each seeded table is written straight into the local database, so the screen reads it
        // without any download.
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        // A bare activity stands in for the AI check, so startAiStudy has a context to start from
        // and its intent can be read back.
        Activity check = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startAiStudy(check);
        ActivityController<AiStudyActivity> controller =
                Robolectric.buildActivity(AiStudyActivity.class, shadowOf(check).getNextStartedActivity()).setup();
        // Window focus and the idle let the screen's first load finish before its list is counted.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        AiStudyActivity screen = controller.get();
        ListView products = screen.findViewById(R.id.product_ls);
        // Drinks: water, green tea, cola.
        assertEquals(3, rows(products));

        ((EditText) screen.findViewById(R.id.keyword_et)).setText("potato");
        // Lets whatever the text change posts to the main looper run before the rows are counted
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(products));

        // Robolectric offers no camera here, so the shot is expected to fail and the toast to
        // report it.
        screen.findViewById(R.id.shoot_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("拍摄失败，请检查摄像头"));
    }
}
