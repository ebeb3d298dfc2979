/*
 * Drives the label size screen and the pin print setting screen under Robolectric and checks what
 * each one writes into AppSettings. The back helper presses back and then runs the main looper, so
 * toasts and finishing are in place before the asserts. The label test leaves the height blank and
 * expects a toast with the screen still open. It then fills height and gap and expects all three
 * sizes saved. The pin print tests tick rows in the screen's list and answer the remark input that
 * the screen starts for a result, once with OK and once cancelled.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterFormatActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PinPrintSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The label size is saved only when complete; pin printing keeps its choices and instructions. */
@RunWith(RobolectricTestRunner.class)
public class LabelAndPinPrintTest {

    /**
     * Calls onKeyDown directly instead of going through the window. Idling the main looper
     * afterwards runs anything the screen posted, such as a toast, before the caller asserts.
     */
    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void labelSizeIsSavedOnlyWhenComplete() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        LabelPrinterFormatActivity screen = Robolectric.buildActivity(LabelPrinterFormatActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.width_et)).setText("60");
        ((EditText) screen.findViewById(R.id.height_et)).setText("");
        // With the height blank, the screen must refuse the back press.
        back(screen);
        // The screen stays open, and the latest toast carries the label_input_height string.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.label_input_height), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.height_et)).setText("40");
        ((EditText) screen.findViewById(R.id.gap_et)).setText("3");
        // The width of 60 typed earlier is still in its field, so all three fields are now filled
        // and the same back press finishes the screen.
        back(screen);
        assertTrue(screen.isFinishing());
        // The typed texts come back from AppSettings as ints: "60" becomes 60, "40" becomes 40 and
        // "3" becomes 3.
        assertEquals(60, AppSettings.getLabelWidth());
        assertEquals(40, AppSettings.getLabelHeight());
        assertEquals(3, AppSettings.getLabelGap());
    }

    @Test
    public void pinPrintChoicesAndInstructionsAreSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Customer name printing starts off, so one click on row 0 must turn it on, as the asserts
        // at the end expect.
        AppSettings.setPinPrintCustomerName(false);
        PinPrintSettingActivity screen = Robolectric.buildActivity(PinPrintSettingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        String[] items = screen.getResources().getStringArray(R.array.pin_print_item);
        // The adapter has exactly one row for each entry of the pin_print_item array.
        assertEquals(items.length, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, and clicking that row's checkbox
        // goes through the adapter's own listener. The test treats row 0 as the customer name row.
        android.view.View nameRow = list.getAdapter().getView(0, null, list);
        ((CheckBox) nameRow.findViewById(R.id.pint_item_cb)).performClick();
        // The last row, at index items.length - 1, is the instructions row. Ticking it makes the
        // screen start the remark input for a result.
        android.view.View instructionsRow = list.getAdapter().getView(items.length - 1, null, list);
        ((CheckBox) instructionsRow.findViewById(R.id.pint_item_cb)).performClick();
        // Idling lets any posted start of the input be recorded before it is read back.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen must use request code 107 for the remark input.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(107, request.requestCode);
        // The input is built from the exact intent the screen sent, so it sees whatever extras the
        // screen put in.
        CommRemarkInputActivity input = Robolectric.buildActivity(CommRemarkInputActivity.class, request.intent).setup().get();
        ((EditText) input.findViewById(R.id.remark_et)).setText("Returns within 7 days");
        input.findViewById(R.id.ok_btn).performClick();
        // Hands the input's result back as RESULT_OK, which the platform would otherwise do when
        // the input finishes.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());

        // Leaving the screen is what must save the two ticks and the remark checked below.
        back(screen);
        assertTrue(screen.isFinishing());
        assertTrue(AppSettings.isPinPrintCustomerName());
        assertTrue(AppSettings.isPinPrintReturnExchangeInstructions());
        assertEquals("Returns within 7 days", AppSettings.getPinPrintReturnExchangeRemark());
    }

    @Test
    public void cancellingTheInstructionsKeepsTheRemark() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A remark is stored before the screen opens, so the test can tell whether a cancelled
        // answer clears it.
        AppSettings.setPinPrintReturnExchangeRemark("Returns within 7 days");
        PinPrintSettingActivity screen = Robolectric.buildActivity(PinPrintSettingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        int last = screen.getResources().getStringArray(R.array.pin_print_item).length - 1;
        ((CheckBox) list.getAdapter().getView(last, null, list).findViewById(R.id.pint_item_cb)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The cancelled answer comes with a null intent, so the screen must handle missing data.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        back(screen);
        // After leaving, the remark stored at the start is unchanged.
        assertEquals("Returns within 7 days", AppSettings.getPinPrintReturnExchangeRemark());
    }
}
