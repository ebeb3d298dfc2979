package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.checkout.CheckoutPresenter;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.ui.NumberPickers;
import cn.valririo.www.android_phone_pos.activity.history.LocalOrderActivity;
import cn.valririo.www.android_phone_pos.activity.history.PendingReceiptActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.ShiftOptionActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopBlindHandover;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductReportActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.ai.count.CountMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale menu's till entries: handover, shift options, product report, local orders, pending receipts, settlement, count. */
@RunWith(RobolectricTestRunner.class)
public class TillMenuTest {
    /**
     * Both fields are set in signedIn before each test and released by close after it.
     */
    private MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** The sale screen leaves the app's bus at the end of each test. */
    @org.junit.After
    public void close() {
        mainScreen.pause().stop().destroy();
    }

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7401L);
        cashier.setName("Ann");
        cashier.setJobNumber("7401");
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620681065L));
        UserSession.cashierData = new CashierData(cashier);
        // Backdating the login by one day puts every row stamped with the current time, such as
        // the handover test's order item, after the login time.
        UserSession.cashierData.setLoginDatetime(DateUtil2.addDays(DateUtil2.getDateTimeStr(), -1));
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // Drains what MainActivity posted during setup so each test starts from a settled screen.
        idle();
    }

    private static void idle() {
        // Runs only what is queued on the main looper; work on other threads is reached only by
        // polling, as in waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition first, then sleeps 50 ms and idles, for at most 100 tries (about 5
        // seconds); on timeout it returns quietly, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Pops started intents until one names the screen; the skipped intents are discarded, so a
        // later call cannot find them.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        // Reached when the queue runs dry without a match.
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private Intent menu(int entry, Class<?> screen) {
        main.findViewById(R.id.left_iv).performClick();
        // The menu screen is never run: its started intent is answered with RESULT_OK and the
        // entry number under "menu", as if that row had been picked.
        shadowOf(main).receiveResult(started(main, MenuActivity.class), Activity.RESULT_OK, new Intent().putExtra("menu", entry));
        // Lets MainActivity act on the result before its started intents are read.
        idle();
        return started(main, screen);
    }

    /** A ticket paid at the checkout as its presenter keeps it; lines: uid, name, qty, amount. */
    private static void paid(String sn, String datetime, Object... lines) {
        java.util.List<CheckoutPresenter.Item> items = new java.util.ArrayList<>();
        // Lines come in groups of four, so ("R-2", …, 1001L, "Mineral water 550ml", "1", "2.00")
        // yields one item; the casts need a Long followed by three Strings.
        for (int i = 0; i < lines.length; i += 4) {
            items.add(new CheckoutPresenter.Item((Long) lines[i], (String) lines[i + 1], new BigDecimal((String) lines[i + 2]), new BigDecimal((String) lines[i + 3])));
        }
        CheckoutPresenter.createTable();
        // The row's amount and the ticket total are always 1, yet the report test expects 9.5, so
        // the report sums the item amounts in the JSON, not the row amount.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO " + CheckoutPresenter.TABLE + " (sn, datetime, amount, status, json) VALUES (?,?,?,?,?)",
                new Object[]{sn, datetime, "1", 1, new Gson().toJson(new CheckoutPresenter.Ticket(sn, datetime, BigDecimal.ONE,
                        BigDecimal.ZERO, null, items, Collections.emptyList(), null, false))});
    }

    @Test
    public void handoverAsksTheCashHandsOverPrintsAndSignsOut() throws Exception {
        // One order item at the current time for cashier 7401, after the backdated login, is what
        // the screen counts as one ticket.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO orderitem (orderId, cashierUid, datetime, amount) VALUES (?,?,?,?)",
                new Object[]{74011L, 7401L, DateUtil2.getDateTimeStr(), "12.50"});

        HandoverActivity handover = Robolectric.buildActivity(HandoverActivity.class, menu(10, HandoverActivity.class)).setup().get();
        assertEquals(handover.getString(R.string.till_shift_tickets, 1), ((TextView) handover.findViewById(R.id.ticket_count_tv)).getText().toString());
        handover.findViewById(R.id.handover_btn).performClick();
        Intent cashIntent = started(handover, PopBlindHandover.class);
        PopBlindHandover cash = Robolectric.buildActivity(PopBlindHandover.class, cashIntent).setup().get();
        idle();
        // Keys 2, 0, 0 then OK enter 200, which comes back as revolvingAmount 200 and the printed
        // "Float: 200.00".
        for (int key : new int[]{R.id.num_2, R.id.num_0, R.id.num_0, R.id.ok_btn}) {
            cash.findViewById(key).performClick();
        }
        // The pop-up's result intent is handed back to the handover screen under the intent that
        // started it.
        shadowOf(handover).receiveResult(cashIntent, Activity.RESULT_OK, shadowOf(cash).getResultIntent());
        // The handover finishes only after work off the main thread, so the test waits for
        // isFinishing before reading the server store.
        waitFor(handover::isFinishing);

        JsonObject sent = StandIns.server().store().find("handovers", "cashierUid", "7401");
        assertEquals(200, sent.get("revolvingAmount").getAsInt());
        assertEquals(1, sent.get("ticketCount").getAsInt());
        // The sign-out screen is started with "from" set to 1; the default of 0 would fail the
        // check.
        assertEquals(1, started(handover, AccountLoginQuickActivity.class).getIntExtra("from", 0));
        waitFor(() -> StandIns.printer().received().contains("Float: 200.00"));
        assertTrue(StandIns.printer().received().contains("Float: 200.00"));
    }

    @Test
    public void productReportSumsThePeriodsPaidTicketsByProduct() {
        CheckoutPresenter.createTable();
        // Emptied so only the three tickets below are counted.
        DatabaseHelper.getDatabase().delete(CheckoutPresenter.TABLE, null, null);
        String today = DateUtil2.getDateStr();
        // With the default period of today: water 2 + 1 = 3 for 4.00 + 2.00 = 6, tea 1 for 3.50;
        // totals 4 items and 9.5.
        paid("R-1", today + " 00:00:00", 1001L, "Mineral water 550ml", "2", "4.00", 1002L, "Green tea 500ml", "1", "3.50");
        paid("R-2", today + " 00:00:00", 1001L, "Mineral water 550ml", "1", "2.00");
        // Two days back at 10:00, outside the default period, which starts today at 00:00.
        paid("R-3", DateUtil2.addDays(today + " 10:00:00", -2), 1001L, "Mineral water 550ml", "5", "10.00");

        ProductReportActivity report = Robolectric.buildActivity(ProductReportActivity.class, menu(18, ProductReportActivity.class)).setup().get();
        ListView rows = report.findViewById(R.id.report_ls);
        assertEquals(2, rows.getAdapter().getCount());
        // Water is the first row, and amounts show without trailing zeros ("6", "9.5").
        assertEquals(report.getString(R.string.till_report_line, "Mineral water 550ml", "3", CurrencyConfig.symbol + "6"), rows.getAdapter().getItem(0));
        assertEquals(report.getString(R.string.till_report_total, "4", CurrencyConfig.symbol + "9.5"), ((TextView) report.findViewById(R.id.total_tv)).getText().toString());

        // The period picked takes in the ticket of two days ago.
        report.findViewById(R.id.period_tv).performClick();
        Intent pick = started(report, DailyStatementDateTimePicker.class);
        assertEquals(today + " 00:00:00", pick.getStringExtra("defaultStartDatetime"));
        // The picker takes its own default (hours 0-23) and hands it back
        DailyStatementDateTimePicker picker = Robolectric.buildActivity(DailyStatementDateTimePicker.class, pick).setup().get();
        assertTrue(((TextView) picker.findViewById(R.id.chose_info_tv)).getText().toString().startsWith(today + " 00:00 ~ "));
        daysFollowTheYear(picker);
        picker.findViewById(R.id.ok_btn).performClick();
        // OK with nothing changed hands back the same default start.
        assertEquals(today + " 00:00:00", shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
        // Instead of driving the pickers, a period from two days ago at 00:00 to today at 23:00 is
        // fed back; it takes in R-3, so water becomes 3 + 5 = 8 for 6 + 10 = 16.
        Intent period = new Intent().putExtra("defaultStartDatetime", DateUtil2.addDays(today + " 00:00:00", -2))
                .putExtra("defaultEndDatetime", today + " 23:00:00");
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, period);
        assertEquals(report.getString(R.string.till_report_line, "Mineral water 550ml", "8", CurrencyConfig.symbol + "16"), rows.getAdapter().getItem(0));
    }

    @Test
    public void localOrdersAndPendingReceiptsListThisTillsTickets() {
        paid("L-1", DateUtil2.getDateTimeStr(), 1001L, "Mineral water 550ml", "1", "2.00");
        LocalOrderActivity orders = Robolectric.buildActivity(LocalOrderActivity.class, menu(22, LocalOrderActivity.class)).setup().get();
        String row = (String) ((ListView) orders.findViewById(R.id.order_ls)).getAdapter().getItem(0);
        // The row begins with the ticket's sn and ends with the paid label.
        assertTrue(row, row.startsWith("L-1") && row.endsWith(orders.getString(R.string.till_order_paid)));

        for (int sent : new int[]{0, 1}) {
            // Two tickets, uid 74100 with sentState 0 and uid 74101 with sentState 1; the pending
            // list is expected to show only the first.
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO ticket (uid, sn, datetime, totalAmount, sentState) VALUES (?,?,?,?,?)",
                    new Object[]{74100L + sent, "P-" + sent, DateUtil2.getDateTimeStr(), "10", sent});
        }
        PendingReceiptActivity pending = Robolectric.buildActivity(PendingReceiptActivity.class, menu(20, PendingReceiptActivity.class)).setup().get();
        ListView receipts = pending.findViewById(R.id.receipt_ls);
        assertEquals(1, receipts.getAdapter().getCount());
        assertEquals(74100L, receipts.getAdapter().getItemId(0));
    }

    @Test
    public void shiftOptionsSettlementStocktakingAndCountOpenTheirScreens() {
        ShiftOptionActivity options = Robolectric.buildActivity(ShiftOptionActivity.class, menu(43, ShiftOptionActivity.class)).setup().get();
        ListView list = options.findViewById(R.id.option_ls);
        // Row 0 opens cash income and expense, and row 1 opens the handover history.
        list.performItemClick(null, 0, 0);
        started(options, CashIncomeExpenseActivity.class);
        list.performItemClick(null, 1, 1);
        started(options, HandoverHistoryActivity.class);

        menu(13, StoreDailyActivity.class);
        // Entries 25 and 28 both lead to WkMainActivity; each menu() call reads only the intents
        // that entry started.
        menu(25, cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity.class);
        menu(28, cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity.class);
        main.findViewById(R.id.count_tv).performClick();
        // A missing type extra would read as 0 and fail against the multi-count type.
        assertEquals(aimodel.CountModel.multiCountType(), started(main, CountMainActivity.class).getIntExtra(CountMainActivity.Companion.getTypeKey(), 0));
    }

    /** A date picker up to today: last year offers all the days of the month shown, this year the days up to today alone. */
    public static void daysFollowTheYear(android.app.Activity picker) {
        // The day maximum is read after each year change, so setValueWithNotify must fire the
        // picker's listener.
        NumberPicker years = picker.findViewById(R.id.start_year_np);
        NumberPicker days = picker.findViewById(R.id.start_day_np);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        NumberPickers.setValueWithNotify(years, lastYear.get(Calendar.YEAR));
        // For last year, the maximum is the length of the current month a year ago; if today were
        // March 10, it would be 31.
        assertEquals(lastYear.getActualMaximum(Calendar.DAY_OF_MONTH), days.getMaxValue());
        NumberPickers.setValueWithNotify(years, lastYear.get(Calendar.YEAR) + 1);
        // For this year, the maximum is today's day of the month; on March 10 it would be 10.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), days.getMaxValue());
    }
}
