/*
 * Robolectric tests of the scheme list on CheckDataCollectActivity, loaded from the server for the
 * demo account. The first test reads the two ongoing rows, switches to the ended filter and checks
 * that its single row cannot be confirmed, then switches back and confirms the first ongoing row.
 * That confirm is expected to start the area screen with scheme uid 901. The second test checks
 * which parts of the first row are visible. Rows are read through the text() helper, which indexes
 * the RecyclerView's laid-out children.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Data collecting: the schemes from the server are listed as ongoing or ended; collecting an ongoing one
 * opens its shelves.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectSchemesTest {

    /**
     * getChildAt indexes only rows that are attached to the view, so a position past the last
     * laid-out row returns null and the lookup throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void schemesAreListedAndOneIsCollected() throws Exception {
        // The account is set to demo in both tests before the screen is built, and the list is
        // then loaded for that account.
        Shop.signIn(false);
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        UserSession.loginAccount = shop;
        CheckDataCollectActivity screen = Robolectric.buildActivity(CheckDataCollectActivity.class).setup().get();
        screen.onWindowFocusChanged(true);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The test waits for two children and also for the first child to have a name_tv, so it
        // does not read rows before they are bound with the scheme row layout.
        StocktakeHomeTest.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.name_tv) != null);

        assertEquals("Shelf count", text(list, 0, R.id.name_tv));
        assertEquals("Collecting", text(list, 0, R.id.tag_tv));
        assertEquals("Category collecting", text(list, 1, R.id.type_tv));
        assertEquals("Range: categories", text(list, 1, R.id.area_tv));

        screen.findViewById(R.id.ended_rb).performClick();
        // The ended filter holds one scheme, and its confirm button is disabled so it cannot be
        // collected.
        StocktakeHomeTest.waitFor(() -> list.getChildCount() == 1 && "Last year's count".equals(text(list, 0, R.id.name_tv)));
        assertEquals("Ended", text(list, 0, R.id.tag_tv));
        assertFalse(list.getChildAt(0).findViewById(R.id.confirm_tv).isEnabled());

        screen.findViewById(R.id.ongoing_rb).performClick();
        // Switching back reloads the ongoing rows, so the test waits for "Shelf count" to be at
        // the top again before clicking.
        StocktakeHomeTest.waitFor(() -> list.getChildCount() == 2 && "Shelf count".equals(text(list, 0, R.id.name_tv)));
        list.getChildAt(0).findViewById(R.id.confirm_tv).performClick();
        StocktakeHomeTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent area = shadowOf(screen).getNextStartedActivity();
        // The started screen is checked by its class name as a string, and the scheme is checked
        // through the long extra "args".
        assertEquals("cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectAreaActivity",
                area.getComponent().getClassName());
        // 901 is also the scheme whose shelves CollectScanTest loads for its task 9101.
        assertEquals(901L, area.getLongExtra("args", 0));
    }

    @Test
    public void aSchemeRowShowsItsDetails() throws Exception {
        Shop.signIn(false);
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        UserSession.loginAccount = shop;
        CheckDataCollectActivity screen = Robolectric.buildActivity(CheckDataCollectActivity.class).setup().get();
        screen.onWindowFocusChanged(true);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        StocktakeHomeTest.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.name_tv) != null);

        // In the first row the details block is visible, while the divider line is INVISIBLE
        // rather than GONE, so it still takes up its space.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.content_rl).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.line).getVisibility());
    }
}
