/*
 * Seeds one Calendar from the optional Date extra and copies its fields into a date picker and a
 * 24-hour time picker. On OK, a fresh Calendar is built from the pickers' current values and
 * returned. The pickers are kept as fields because the OK listener reads them after onCreate has
 * returned.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Picks a date and a time of day, opened at "dateTime" (now when none) under the "title".
 * "type" 2 picks the date alone. OK answers RESULT_OK with the picked Calendar under "calendar".
 */
public class PopDateTimeSelectActivity extends PopBaseActivity {
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_date_time_select);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((ValririoTitleBar) findViewById(R.id.title_bar)).setTitleName(title);
        }
        // Starts at the current moment; only a Date passed as "dateTime" replaces it.
        Calendar calendar = Calendar.getInstance();
        Date dateTime = (Date) intent.getSerializableExtra("dateTime");
        if (dateTime != null) {
            calendar.setTime(dateTime);
        }
        datePicker = findViewById(R.id.date_dp);
        timePicker = findViewById(R.id.time_tp);
        // Calendar.MONTH is zero-based like DatePicker's month, so no offset is needed: March is 2
        // in both.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // The time picker is only hidden, still holding the hour and minute set above, so OK still
        // copies them: opened at 14:30, a date-only pick returns the chosen day at 14:30.
        if (intent.getIntExtra("type", 0) == 2) {
            timePicker.setVisibility(View.GONE);
        }
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // getInstance starts at the current instant, so seconds are set to 0 here and
            // milliseconds below; otherwise the moment OK was pressed would leak into the result.
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            picked.set(Calendar.MILLISECOND, 0);
            Intent data = new Intent();
            // Calendar is Serializable, so the caller reads it back with getSerializableExtra.
            data.putExtra("calendar", picked);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
