/*
 * Lets the user pick a start and an end date-time and hands the pair on as formatted strings.
 * Tapping a date row records which end is being chosen and opens a picker. The picked Calendar
 * comes back through onActivityResult and lands in the start or end slot according to that flag.
 * OK needs both slots filled, then either opens a range-result screen or returns the two strings
 * to the caller, depending on the type extra read in onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;

import java.util.Calendar;

import me.grantland.widget.AutofitTextView;

import app.ui.ActivityNavigator;

public class SelectDateTimeActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.start_date_tv)
    TextView startDateTv;
    @Bind(R.id.end_date_tv)
    TextView endDateTv;

    /**
     * Each stays null until a value is picked; while either is null, OK only shows the warning
     * toast.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Set just before a picker opens, so onActivityResult knows whether the returned Calendar is
     * the start or the end.
     */
    private boolean selectingStart = false;

    /**
     * From the intent extra "type": 0 makes OK open the range-result screen, 1 returns the strings
     * as this activity's result, and any other value makes OK do nothing.
     */
    private int type = 0;

    private void setDefaultTexts() {
        titleTv.setText(R.string.select_date);
        startDateTv.setText(R.string.select_time_warn);
        endDateTv.setText(R.string.select_time_warn);
    }

    private void resetSelection() {
        startCalendar = null;
        endCalendar = null;
        selectingStart = false;
        startDateTv.setText(R.string.select_time_warn);
        endDateTv.setText(R.string.select_time_warn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {
            if (resultCode == RESULT_OK) {
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                // Seconds are zeroed so the stored time is whole minutes, e.g. 10:15:42 becomes
                // 10:15:00.
                calendar.set(Calendar.SECOND, 0);

                String textRep = DateUtil2.format(calendar);

                if (selectingStart) {
                    startCalendar = calendar;
                    startDateTv.setText(textRep);
                } else {
                    endCalendar = calendar;
                    endDateTv.setText(textRep);
                }
            }
        } else if (requestCode == 161) {
            // A successful result for request 161 clears both picks and restores the placeholder
            // texts.
            if (resultCode == RESULT_OK) {
                resetSelection();
            }
        }
    }

    @OnClick({R.id.end_date_ll, R.id.ok_btn, R.id.start_date_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_date_ll:
                selectingStart = false;
                ActivityNavigator.openDateTimePicker(this, 1, getString(R.string.start_timer), endCalendar);
                break;
            case R.id.ok_btn:
                if (startCalendar != null && endCalendar != null) {
                    if (type == 0) {
                        ActivityNavigator.openDateRangeResult(this, 3, DateUtil2.format(startCalendar), DateUtil2.format(endCalendar));
                    } else if (type == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("startDateTime", DateUtil2.format(startCalendar));
                        intent.putExtra("endDateTime", DateUtil2.format(endCalendar));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else
                    showToastById(R.string.select_time_warn);
                break;
            case R.id.start_date_ll:
                selectingStart = true;
                ActivityNavigator.openDateTimePicker(this, 1, getString(R.string.start_timer), startCalendar);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_timer_select);
        ButterKnife.bind(this);

        type = getIntent().getIntExtra("type", 0);
        setDefaultTexts();
    }

}
