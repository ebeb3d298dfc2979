package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.printer.NetPrinter;
import app.repo.DatabaseHelper;
import app.repo.PrintTaskRepo;
import cn.valririo.www.android_phone_pos.activity.message.PrintHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.message.PrintHistoryDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.CheckoutReceiptPrint;
import cn.valririo.www.hardware.printer.oject.PrintTask;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import config.PrintManager;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A receipt the printer could not take is kept in the print history as failed; its detail
 * shows the receipt, and printing it again reaches the printer and marks it printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintHistoryTest {

    @Before
    public void standIns() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DatabaseHelper.getDatabase().delete("printtask", null, null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds. A timeout is not reported here; the
        // assertions that follow report it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<PrintTask> tasks() {
        return PrintTaskRepo.getInstance().queryPrintTasks("1=1", new String[0]);
    }

    @Test
    public void failedReceiptIsListedAndPrintedAgain() throws Exception {
        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Jasmine tea");
        Product line = new Product(tea, new BigDecimal("2"));
        line.setAmount(new BigDecimal("12"));
        int printerPort = NetPrinter.port;
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the print job's connection is refused and the task fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NetPrinter.port = closedPort;
        try {
            PrintManager.instance.addJob(new CheckoutReceiptPrint("T0001", "2024-06-15 12:00:00",
                Collections.singletonList(line), new BigDecimal("12"), Collections.emptyList(), BigDecimal.ZERO));
            // State 3 is the state the history then lists as failed.
            waitFor(() -> !tasks().isEmpty() && tasks().get(0).getState() == 3);
        } finally {
            NetPrinter.port = printerPort;
        }
        assertEquals(3, tasks().get(0).getState());

        PrintHistoryActivity history = Robolectric.buildActivity(PrintHistoryActivity.class).setup().get();
        // The history is given window focus by hand after setup, before its list is read.
        history.onWindowFocusChanged(true);
        ListView list = history.findViewById(R.id.history_ls);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("失败", ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.result_msg_tv).getVisibility());

        // The intent this click starts carries the task to the detail screen, which is built from
        // it.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent open = shadowOf(history).getNextStartedActivity();
        PrintHistoryDetailActivity detail = Robolectric.buildActivity(PrintHistoryDetailActivity.class, open).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.print_data_tv)).getText().toString();
        assertTrue(shown, shown.contains("Jasmine tea") && shown.contains("T0001"));

        String before = StandIns.printer().received();
        detail.findViewById(R.id.retry_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retrying asks for confirmation in a dialog, and its OK starts the print.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> tasks().get(0).getState() == 2);
        String printed = StandIns.printer().received().substring(before.length());
        assertTrue(printed, printed.contains("Jasmine tea"));
        assertEquals(2, tasks().get(0).getState());
        // Still one task: the retry updates the failed task instead of adding another.
        assertEquals(1, tasks().size());
        assertTrue(detail.isFinishing());
    }
}
