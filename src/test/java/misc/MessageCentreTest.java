/*
 * Two flows through the message screens, each building every activity from the intent the previous
 * one started. The first reads the unread system count in the static UserSession.messageCounts
 * before and after the sale screen starts. It then follows the centre row, the list row and the
 * detail, expecting the count to drop by one, and reads only the printer output added after the
 * test began. The second empties the static ProductScheduleCache and waits for the centre to fill
 * it again. It then checks the schedule row's count and list. Every controller is paused, stopped
 * and destroyed at the end, so no live screen carries into later tests.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.message.MessageCenterActivity;
import cn.valririo.www.android_phone_pos.activity.message.MessageSystemActivity;
import cn.valririo.www.android_phone_pos.activity.message.MessageSystemDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import launch.Waits;
import app.repo.ProductScheduleCache;
import cn.valririo.www.android_phone_pos.activity.message.MessageProductProductScheduleActivity;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.PrinterStub;

/**
 * A head office message, fetched by the sale screen at its start, shows as unread in the message centre, opens from the system
 * messages list, is read once its detail is shown (the count drops), and its print reaches the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void systemMessageIsListedReadAndPrinted() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        PrinterStub printer = StandIns.printer();
        // Snapshot of what the printer already holds; only the text after this length is searched,
        // so prints from earlier tests cannot match.
        String before = printer.received();
        // The sale screen fetches the store's system messages at its start: the stand-in's one comes in unread.
        api.ApiConfig.commonParams.put("account", "demo");
        // The count is static and earlier tests may have moved it, so the check is relative (known
        // + 1) rather than a fixed number.
        int known = UserSession.messageCounts.getMsgSystemCount();
        ActivityController<cn.valririo.www.android_phone_pos.activity.main.MainActivity> sale = launch.Cashiers.saleScreen(1, "Demo");
        Waits.waitFor(() -> UserSession.messageCounts.getMsgSystemCount() > known);
        int unread = UserSession.messageCounts.getMsgSystemCount();
        assertEquals(known + 1, unread);

        ActivityController<MessageCenterActivity> centreController = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity centre = centreController.get();
        RecyclerView rows = centre.findViewById(R.id.messages_recycle_view);
        // A RecyclerView creates no children until measured and laid out; without these two calls
        // getChildAt returns null. The 480 by 800 area is enough for the rows read here.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Index 1 is the system messages row; the second test reads index 0 as the price schedule
        // row.
        View systemRow = rows.getChildAt(1);
        assertEquals(centre.getString(R.string.message_system), ((TextView) systemRow.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(String.valueOf(unread), ((TextView) systemRow.findViewById(R.id.count_tv)).getText().toString());
        systemRow.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageSystemActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MessageSystemActivity> listController = Robolectric.buildActivity(MessageSystemActivity.class, next).setup();
        MessageSystemActivity list = listController.get();
        RecyclerView data = list.findViewById(R.id.data_rv);
        data.measure(0, 0);
        data.layout(0, 0, 480, 800);
        View first = data.getChildAt(0);
        assertEquals("Stocktake on Friday", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.common_ll).getVisibility());
        first.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();

        ActivityController<MessageSystemDetailActivity> detailController = Robolectric.buildActivity(MessageSystemDetailActivity.class, detailIntent).setup();
        MessageSystemDetailActivity detail = detailController.get();
        // The checks that follow rely on the detail having had window focus, as Robolectric's
        // setup does not give it.
        detail.onWindowFocusChanged(true);
        assertEquals("Please count the drinks shelf before closing.", ((TextView) detail.findViewById(R.id.msg_tv)).getText().toString());
        // Showing the detail marks the message read: for example, with unread at 4, the count must
        // now be 3.
        assertEquals(unread - 1, UserSession.messageCounts.getMsgSystemCount());

        detail.findViewById(R.id.print_tv).performClick();
        String page = "";
        // Polls up to about five seconds. Each round cuts the printer text past the snapshot, for
        // example skipping a receipt an earlier test printed.
        for (int i = 0; i < 50 && !page.contains("drinks shelf"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page = printer.received().substring(before.length());
        }
        assertTrue(page, page.contains("Stocktake on Friday"));
        assertTrue(page, page.contains("Please count the drinks shelf before closing."));
        // Lifecycle calls run top screen first, down to the sale screen started at the beginning.
        detailController.pause().stop().destroy();
        listController.pause().stop().destroy();
        centreController.pause().stop().destroy();
        sale.pause().stop().destroy();
    }

    /** The centre downloads the price schedules; the row counts them, its list shows each, and once seen none is left. */
    @Test
    public void priceSchedulesAreDownloadedAndListed() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The cache is static: the schedules an earlier test's centre downloaded are dropped, this centre's own are waited for.
        ProductScheduleCache.instance().replace(java.util.Collections.emptyList());
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity centre = controller.get();
        Waits.waitFor(() -> !ProductScheduleCache.instance().productPriceScheduleDetailVos().isEmpty());
        // The row count is read after a pause and resume, once the cache already holds the
        // downloaded schedules.
        controller.pause().resume();
        RecyclerView rows = centre.findViewById(R.id.messages_recycle_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Row 0 is the schedule row; its count is 1, matching the one schedule waited for above.
        View scheduleRow = rows.getChildAt(0);
        assertEquals("1", ((TextView) scheduleRow.findViewById(R.id.count_tv)).getText().toString());
        scheduleRow.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();

        ActivityController<MessageProductProductScheduleActivity> listController = Robolectric.buildActivity(MessageProductProductScheduleActivity.class, next).setup();
        listController.get().onWindowFocusChanged(true);
        RecyclerView data = listController.get().findViewById(R.id.data_rv);
        data.measure(0, 0);
        data.layout(0, 0, 480, 800);
        View first = data.getChildAt(0);
        assertEquals("Mineral water 550ml", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        // endsWith lets any prefix stand before the amount, such as a label or currency sign.
        assertTrue(((TextView) first.findViewById(R.id.preset_sell_price_tv)).getText().toString().endsWith("2.50"));
        // Opening the schedule list leaves no unseen schedule.
        assertEquals(0, UserSession.messageCounts.getMsgProductPriceScheduleCount());
        listController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
