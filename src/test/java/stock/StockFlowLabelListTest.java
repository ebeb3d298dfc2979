/*
 * Drives a stock out end to end through the UI under Robolectric. One product is put into the
 * static UserSession, sent from FlowListActivity through its remark screen and confirm dialog, and
 * then looked for in LabelPrintStockFlowListActivity after today's date range is picked. The two
 * screens share nothing but that session state and whatever the send stores. The label list is
 * opened only after the first activity has finished, and the list fills asynchronously, so both
 * waits go through StockInTest.waitFor.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.config.UserSession;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.product.FlowListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: a flow sent from the flow list is listed, for its labels, among the stock flows of the days picked. */
@RunWith(RobolectricTestRunner.class)
public class StockFlowLabelListTest {
    @Before
    public void signedIn() throws Exception {
        // Runs before each test with the Robolectric application context; the three strings are
        // passed to the sign-in helper as they stand.
        launch.Cashiers.signInOnTheTill(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
    }

    @Test
    public void aSentFlowIsListedForItsLabels() throws Exception {
        SyncUser east = new SyncUser();
        east.setId(2);
        east.setCompany("Demo shop East");
        east.setIsReturnOut(0);
        // The target user, sell type and temporary product list are static session fields, set
        // before any activity is built so it starts with them; clearing tempProducts first keeps
        // lines from an earlier test out of this flow.
        UserSession.targetUser = east;
        UserSession.sellingManager.sellType = 4;
        UserSession.sellingManager.tempProducts.clear();
        // One line: product 1002 from the local product table at quantity 4, which the final "1
        // products, 4 items" check counts.
        UserSession.sellingManager.tempProducts.add(new Product(ProductDao.getInstance().getSdkProductById(1002L), new BigDecimal(4)));

        FlowListActivity list = Robolectric.buildActivity(FlowListActivity.class).setup().get();
        // fun1_btn starts the remark screen for a result; instead of running that screen, the test
        // takes its intent and answers it directly with RESULT_OK and a remark extra.
        list.findViewById(R.id.fun1_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remark = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "labels"));
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks OK on every dialog fragment whose dialog exists, which confirms the send;
        // fragments with no dialog are skipped.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        // The send completes off the main thread, so the main looper is idled until the activity
        // finishes, failing after 20 seconds.
        StockInTest.waitFor(list::isFinishing);

        // A bare Activity is only the caller of ActivityNavigator.startFlowPrintActivity; the
        // intent it records builds the label flow list, so its extras match a real launch.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startFlowPrintActivity(menu);
        LabelPrintStockFlowListActivity flows = Robolectric.buildActivity(LabelPrintStockFlowListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The start picker is answered with a clone of now and the end picker with the same day at
        // 23:59, so the range covers the flow sent moments ago; the clones keep the two extras
        // from sharing one Calendar.
        Calendar today = Calendar.getInstance();
        flows.findViewById(R.id.start_date_ll).performClick();
        shadowOf(flows).receiveResult(shadowOf(flows).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("calendar", (Calendar) today.clone()));
        Calendar end = (Calendar) today.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        shadowOf(Looper.getMainLooper()).idle();
        flows.findViewById(R.id.end_date_ll).performClick();
        shadowOf(flows).receiveResult(shadowOf(flows).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("calendar", end));
        RecyclerView rows = flows.findViewById(R.id.product_ls);
        // The rows load asynchronously, so the count is polled first; children exist only after a
        // layout pass, so the list is then measured and laid out at 1000 by 2000 before its first
        // row is read.
        StockInTest.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        TextView source = rows.getChildAt(0).findViewById(R.id.source_tv);
        TextView detail = rows.getChildAt(0).findViewById(R.id.detail_tv);
        // Each row's text is also the failure message, so a mismatch shows what was actually
        // listed.
        assertTrue(source.getText().toString(), source.getText().toString().startsWith("(Stock out)"));
        assertTrue(detail.getText().toString(), detail.getText().toString().contains("1 products, 4 items"));
    }
}
