/*
 * Drives the cash income and expense screen end to end under Robolectric. The tap helper clicks a
 * view and drains the main looper. The received helper reads all the printer has taken so far, so
 * a test can look only at output added after an action. The main test goes from the sale menu
 * through shift options, the keypad, the item and copies pickers and commit. It then checks the
 * service's store, the local cashincomeexpense table and the printout before invalidating the
 * record on the records screen. Two shorter tests sign in, build the screen directly, and check
 * keypad focus and the date picker's day range.
 */
package product;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import app.ui.NumberPickers;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNewTwo;
import cn.valririo.www.android_phone_pos.activity.comm.PopTimePickerActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.ShiftOptionActivity;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeRecordActivity;
import cn.valririo.www.android_phone_pos.activity.product.IncomeExpenseStyleSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.Screens;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Cash income and expense: an expense keyed in on the keypad, its item picked from the
 * synced items, is sent as a negative amount, kept on the device and printed; the records screen
 * lists it and makes it invalid at the service.
 */
@RunWith(RobolectricTestRunner.class)
public class CashIncomeExpenseTest {

    /**
     * Resets ClickUtil before clicking and idles the main looper afterwards, so whatever the click
     * posts to the main thread has run before the caller asserts.
     */
    private static void tap(Activity activity, int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The printer's checked IOException is wrapped in a RuntimeException so this helper can be
     * called inside waitFor lambdas, which take a BooleanSupplier and cannot throw checked
     * exceptions.
     */
    private static String received() {
        try {
            return StandIns.printer().received();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void anExpenseIsSentKeptPrintedAndMadeInvalid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The manager signs in on the till (the sync brings the items); the sale menu's shift options open the cash screen.
        Activity sale = Cashiers.saleScreenOnTheTill(app).get();
        // The store is taken once here; the waits below read the same tables the service writes
        // into.
        Store store = StandIns.server().store();
        // Output printed before this test is remembered by length and cut off later with
        // substring, so the checks see only this expense's printout.
        String printedBefore = received();
        Screens.saleMenu(sale, app.getString(R.string.menu_item_shift_option));
        ShiftOptionActivity options = Screens.next(ShiftOptionActivity.class);
        ((ListView) options.findViewById(R.id.option_ls)).performItemClick(null, 0, 0);

        CashIncomeExpenseActivity screen = Screens.next(CashIncomeExpenseActivity.class);
        // Keys 1, 2, dot and 5 type 12.5; the record is later expected at -12.5, so the screen
        // stores an expense as the negative of the amount typed.
        for (int key : new int[]{R.id.num_1, R.id.num_2, R.id.num_dot, R.id.num_5}) {
            tap(screen, key);
        }
        tap(screen, R.id.project_ll);
        IncomeExpenseStyleSelectActivity picker = Screens.next(IncomeExpenseStyleSelectActivity.class);
        ListView list = picker.findViewById(R.id.list);
        // The disabled item is not offered.
        assertEquals(2, list.getAdapter().getCount());
        // Picks the first of the two offered items, which the service record later names Rent.
        list.performItemClick(null, 0, 0);
        Screens.back(screen, picker);
        tap(screen, R.id.print_ll);
        ValueSelectActivity copies = Screens.next(ValueSelectActivity.class);
        ((ListView) copies.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Screens.back(screen, copies);
        // Commit starts the upload, the local save and the print; none is finished when the click
        // returns, so every check below first waits with waitFor.
        tap(screen, R.id.commit);

        waitFor(() -> store.table("incomeExpensesRecords").size() > 0);
        JsonObject record = store.table("incomeExpensesRecords").get(0).getAsJsonObject();
        // compareTo is used rather than equals, since BigDecimal.equals also compares scale and
        // would tell -12.5 from -12.50.
        assertEquals(0, new BigDecimal("-12.5").compareTo(record.get("amount").getAsBigDecimal()));
        assertEquals("Rent", record.get("typeContent").getAsString());
        assertEquals(1, record.get("payMethodCode").getAsInt());
        // The local row is waited for separately because the save can end after the upload; the
        // cursor below is closed by try-with-resources.
        waitFor(() -> DatabaseHelper.getDatabase().query("cashincomeexpense", null, null, null, null, null, null).getCount() > 0);
        try (Cursor kept = DatabaseHelper.getDatabase().query("cashincomeexpense", new String[]{"amount", "typeUid"},
                null, null, null, null, null)) {
            assertTrue(kept.moveToFirst());
            // The amount column is read as a string and parsed into a BigDecimal, so the
            // comparison is exact rather than going through a double.
            assertEquals(0, new BigDecimal("-12.5").compareTo(new BigDecimal(kept.getString(0))));
            assertEquals(7101, kept.getLong(1));
        }
        waitFor(() -> received().contains("Item: Rent"));
        // Only text after printedBefore is checked; each assertTrue passes the printout as its
        // message so a failure shows what was printed.
        String printed = received().substring(printedBefore.length());
        assertTrue(printed, printed.contains("Cash expense"));
        assertTrue(printed, printed.contains("Item: Rent"));

        // The records screen asks up to the second it opens, that second left out.
        Thread.sleep(1100);
        tap(screen, R.id.right_iv);
        CashIncomeRecordActivity records = Screens.next(CashIncomeRecordActivity.class);
        ListView recordList = records.findViewById(R.id.record_ls);
        // The adapter is filled off the main thread and may still be null, so the wait checks it
        // exists before counting; one row is the expense just sent.
        waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 1);
        assertEquals(1, recordList.getAdapter().getCount());
        recordList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is found by type among the records screen's fragments; if none is
        // showing, confirm stays null and the click below throws.
        androidx.fragment.app.DialogFragment confirm = null;
        for (androidx.fragment.app.Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommDialogFragmentNewTwo) confirm = (CommDialogFragmentNewTwo) f;
        }
        confirm.getDialog().findViewById(R.id.positive_btn).performClick();
        // The wait reads status off the record object taken from the store earlier, so it passes
        // only if the service updates that object in place.
        waitFor(() -> record.get("status").getAsInt() == 1);
        assertEquals(1, record.get("status").getAsInt());
        // Once invalid, the record drops out of the list.
        waitFor(() -> recordList.getAdapter().getCount() == 0);
        assertEquals(0, recordList.getAdapter().getCount());
    }

    /** The amount and remark start empty, so a key after another tap types the amount. */
    @Test
    public void aKeyAfterAnotherTapTypesTheAmount() {
        Cashiers.signIn(1, "Demo");
        CashIncomeExpenseActivity screen = Robolectric.buildActivity(CashIncomeExpenseActivity.class).setup().get();
        tap(screen, R.id.remark_tv);
        tap(screen, R.id.num_4);
        assertEquals("4", ((android.widget.TextView) screen.findViewById(R.id.money_tv)).getText().toString());
        // The remark keeps its empty text, so the digit did not land in it.
        assertEquals("", ((android.widget.TextView) screen.findViewById(R.id.remark_tv)).getText().toString());
    }

    /** The date's days follow the year scrolled to: the last year offered ends on 1 January, the year before has all of January. */
    @Test
    public void theDatePickersDaysFollowTheYear() throws Exception {
        Cashiers.signIn(1, "Demo");
        CashIncomeExpenseActivity screen = Robolectric.buildActivity(CashIncomeExpenseActivity.class).setup().get();
        tap(screen, R.id.date_ll);
        PopTimePickerActivity picker = Screens.next(PopTimePickerActivity.class);
        NumberPicker years = picker.findViewById(R.id.start_year_np);
        NumberPicker days = picker.findViewById(R.id.start_day_np);
        // The year is set through NumberPickers.setValueWithNotify, and the month and day asserts
        // that follow depend on the pickers having reacted to the change.
        NumberPickers.setValueWithNotify(years, 2050);
        assertEquals(1, ((NumberPicker) picker.findViewById(R.id.start_month_np)).getValue());
        assertEquals(1, days.getMaxValue());
        // One year back, January has all 31 days again.
        NumberPickers.setValueWithNotify(years, 2049);
        assertEquals(31, days.getMaxValue());
    }
}
