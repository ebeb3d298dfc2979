/*
 * Checks the collecting history screen, which is handed its tasks as a JSON array string in the
 * "args" extra. The first task carries a shelf, an update time and counts, while the second has
 * only a shelf. The RecyclerView is measured and laid out by hand and the main looper idled, so
 * the first row is bound before its texts are read.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectHistoryActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Data collecting: the history of a scheme's collecting tasks, as the area screen hands them
 * on (JSON), each with its shelf, last update and what it counted.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectHistoryTest {

    @Test
    public void tasksAreListedWithWhatTheyCounted() {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CheckDataCollectHistoryActivity.class);
        // The first task's update time shows without its year in month/day form, and its total
        // stock 12.50 shows as 12.5 with the trailing zero dropped.
        start.putExtra("args", "[{uid: 1, schemeUid: 9, shelvesName: 'Shelf A', sysUpdateDatetime: '2026-01-05 08:30:00',"
                + " stockTakingProductNums: 3, stockTakingTotalProductStock: 12.50}, {uid: 2, schemeUid: 9, shelvesName: 'Shelf B'}]");
        CheckDataCollectHistoryActivity history = Robolectric.buildActivity(CheckDataCollectHistoryActivity.class, start).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The list is sized explicitly at 480 by 1600 so getChildAt(0) returns a bound row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();

        // Two tasks give three items, so the adapter adds one row beyond the tasks.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Shelf A", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("Last updated: 01/05 08:30:00", ((TextView) first.findViewById(R.id.time_tv)).getText().toString());
        // The summary joins the product count (3) and the total stock counted (12.5) into one
        // sentence.
        assertEquals("3 products counted, 12.5 in stock counted", ((TextView) first.findViewById(R.id.summary_tv)).getText().toString());
    }
}
