/*
 * Three round trips in which a caller screen starts a child for a result and the test hands the
 * child's own result code and intent back to the caller. The label printer screen gets its margins
 * from the offset screen, then a template inserted straight into the database through SQL. The
 * order settings screen gets a mark start number. The date-time screen gets a start taken from the
 * picker's date and time fields.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.repo.DatabaseHelper;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopDateTimeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterOffsetActivity;
import cn.valririo.www.android_phone_pos.activity.setting.MarkNoStartNumActivity;
import cn.valririo.www.android_phone_pos.activity.setting.OrderSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The label margins, the order mark start number and the date-time picker, each opened by its caller. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void labelMarginsAreSavedAndShown() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        LabelPrinterActivity screen = Robolectric.buildActivity(LabelPrinterActivity.class).setup().get();
        screen.findViewById(R.id.offset_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The offset row must use request code 69.
        assertEquals(69, request.requestCode);
        LabelPrinterOffsetActivity offset = Robolectric.buildActivity(LabelPrinterOffsetActivity.class, request.intent).setup().get();
        ((EditText) offset.findViewById(R.id.top_margin_et)).setText("4");
        ((EditText) offset.findViewById(R.id.left_margin_et)).setText("2");
        ((EditText) offset.findViewById(R.id.text_space_et)).setText("1");
        // The left icon closes the offset screen. The test passes along whatever result code that
        // screen set, without assuming OK.
        offset.findViewById(R.id.left_iv).performClick();
        assertTrue(offset.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(offset).getResultCode(), shadowOf(offset).getResultIntent());
        // getLableTopMargin is spelled as in AppSettings.
        assertEquals(4, AppSettings.getLableTopMargin());
        String shown = ((TextView) screen.findViewById(R.id.offset_tv)).getText().toString();
        // The summary is checked loosely: it must contain the top margin as ": 4, " and end with
        // the text space as ": 1". The shown text is the assertion message.
        assertTrue(shown, shown.contains(": 4, ") && shown.endsWith(": 1"));

        // INSERT OR REPLACE avoids a key clash if uid 803 is already there. The values are bound
        // as parameters, and the template JSON is an empty object.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO labelprintingtemplate (uid, title, labelType, templateJson) VALUES (?,?,?,?)", new Object[]{803, "Shelf 50x30", 2, "{}"});
        screen.findViewById(R.id.template_ll).performClick();
        request = shadowOf(screen).getNextStartedActivityForResult();
        PopupLabelTemplateSelectActivity picker = Robolectric.buildActivity(PopupLabelTemplateSelectActivity.class, request.intent).setup().get();
        // The shadow click selects row 0, which the test expects to be the inserted template.
        shadowOf((ListView) picker.findViewById(R.id.item_ls)).performItemClick(0);
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(803, AppConfig.template.getUid());
        // The screen shows the template title with "-New template" appended.
        assertEquals("Shelf 50x30-New template", ((TextView) screen.findViewById(R.id.template_tv)).getText().toString());
    }

    @Test
    public void markStartNumberComesBackToTheOrderSettings() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        OrderSettingActivity screen = Robolectric.buildActivity(OrderSettingActivity.class).setup().get();
        screen.findViewById(R.id.start_num_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The start number row must use request code 234.
        assertEquals(234, request.requestCode);
        MarkNoStartNumActivity input = Robolectric.buildActivity(MarkNoStartNumActivity.class, request.intent).setup().get();
        ((EditText) input.findViewById(R.id.markno_et)).setText("100");
        input.findViewById(R.id.ok_btn).performClick();
        assertTrue(input.isFinishing());
        // The text "100" must come back as the shown start number.
        shadowOf(screen).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("100", ((TextView) screen.findViewById(R.id.start_num_tv)).getText().toString());
    }

    @Test
    public void pickedDateTimeBecomesTheRangeStart() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SelectDateTimeActivity screen = Robolectric.buildActivity(SelectDateTimeActivity.class).setup().get();
        screen.findViewById(R.id.start_date_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The start date row must use request code 160.
        assertEquals(160, request.requestCode);
        PopDateTimeSelectActivity picker = Robolectric.buildActivity(PopDateTimeSelectActivity.class, request.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_dp)).updateDate(2026, 2, 5);
        ((TimePicker) picker.findViewById(R.id.time_tp)).setHour(14);
        ((TimePicker) picker.findViewById(R.id.time_tp)).setMinute(30);
        // Confirming sets the picker's result, which the next line hands back to the caller.
        picker.findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // DatePicker months count from 0, so the month value 2 is shown as 03. The text follows a
        // year-month-day hours:minutes:seconds pattern, with seconds at 00.
        assertEquals("2026-03-05 14:30:00", ((TextView) screen.findViewById(R.id.start_date_tv)).getText().toString());
    }
}
