package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import androidx.fragment.app.Fragment;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import android.widget.ListView;
import android.widget.TextView;
import app.repo.CheckPlanDao;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sale menu's zero check: scanned products are counted in their count pop-up; the mode's list button lists the
 * counts and, once the commit is confirmed, they become the products' stock at the service; leaving the mode drops them.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckZeroCommitTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
    }

    @Test
    public void twoCountsAreListedAndCommittedAsTheirStock() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Runs what the main looper has queued, so the screen is settled before its menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        sale.SaleScreenTest.menu(main, R.string.menu_product_check_zero);
        // The mode reports its stock refresh with this toast, and counting starts only after it
        // appears.
        launch.Waits.waitFor(() -> "Stock updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Enters counts of 7 and 4, which the commit later shows as the stocks of products 1006
        // and 1002.
        count(main, "6900000000066", R.id.num_7);
        count(main, "6900000000028", R.id.num_4);

        // The list button lists the two counts.
        ClickUtil.reset();
        // Comes right after the pop-up's ok click, hence the ClickUtil reset just before it.
        main.findViewById(R.id.right_tv).performClick();
        // Builds the list from the intent the list button started, so it reads what the sale
        // screen put in it.
        ActivityController<CheckZeroProductListActivity> controller =
                Robolectric.buildActivity(CheckZeroProductListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.windowFocusChanged(true);
        CheckZeroProductListActivity list = controller.get();
        assertEquals("2 products counted", ((TextView) list.findViewById(R.id.check_zero_num)).getText().toString());
        assertEquals(2, ((ListView) list.findViewById(R.id.product_ls)).getAdapter().getCount());

        list.findViewById(R.id.ok_btn).performClick();
        Intent confirm = shadowOf(list).getNextStartedActivityForResult().intent;
        // Confirms the commit, with checked set to false in the answer.
        shadowOf(list).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("checked", false));
        StockInTest.waitFor(list::isFinishing);
        // The list hands RESULT_OK back to the sale screen once the commit is done.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(0, new BigDecimal("7").compareTo(StandIns.server().store().find("product", "uid", "1006").get("stock").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("4").compareTo(StandIns.server().store().find("product", "uid", "1002").get("stock").getAsBigDecimal()));

        // Back asks whether to leave; confirmed, the zero-check counts go and the screen sells again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the key handling, so the warning dialog fragment exists before the loop looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Presses ok on each warning dialog the fragment manager holds, which confirms the leave.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) {
                ((WarningDialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Expects sellType 1, the value for selling again after the mode.
        assertEquals(1, UserSession.sellingManager.sellType);
        // Expects no check rows left for the zero check's arguments.
        assertEquals(0, CheckPlanDao.getInstance().count(-999L, -1L, -1L, 2));
        screen.pause().stop().destroy();
    }

    /** Scans the product, types its count in the pop-up it opens and hands the pop-up's answer back. */
    private static void count(MainActivity main, String barcode, int key) {
        StockInTest.scan(main, barcode);
        // The scan starts the count pop-up for a result, tagged as coming from the zero check.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("CheckZero", opened.getStringExtra("tag_from"));
        PopProductCheckActivity popUp = Robolectric.buildActivity(PopProductCheckActivity.class, opened).setup().get();
        // A single keypad digit is the whole count.
        popUp.findViewById(key).performClick();
        // Resets between the digit and ok, which are two clicks in quick succession.
        ClickUtil.reset();
        popUp.findViewById(R.id.ok_btn).performClick();
        // Feeds the pop-up's own result code and intent to the sale screen, as if the pop-up had
        // closed.
        shadowOf(main).receiveResult(opened, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        // Lets the sale screen handle that result before the next scan.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
