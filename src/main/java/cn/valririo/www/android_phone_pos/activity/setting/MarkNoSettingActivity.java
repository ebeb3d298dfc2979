/*
 * Edits one bound, lower or upper, of the order mark number range. The caller builds the Intent
 * with newIntent. The OK button runs canFinish to check the input, then setResultOk to return the
 * value. Both checks use the other bound, passed in the Intent, to keep the lower bound at or
 * below the upper bound.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

/**
 * Input of the smallest or the largest order mark number. Answers with "markno_is_min" (which one was
 * edited) and "result_markno"; the smallest may not exceed the largest.
 */
public class MarkNoSettingActivity extends BaseSettingActivity {
    private boolean isMin;
    private int minMarkNo;
    private int maxMarkNo;
    private EditText marknoEt;

    /**
     * Passes both bounds whichever one is edited, because the range check needs the other one.
     */
    public static Intent newIntent(Context context, String title, int minMarkNo, int maxMarkNo, boolean isMin) {
        Intent intent = new Intent(context, MarkNoSettingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("min_markno", minMarkNo);
        intent.putExtra("max_markno", maxMarkNo);
        intent.putExtra("markno_is_min", isMin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_markno);
        Intent intent = getIntent();
        // If the extras are missing, the screen edits the lower bound, with defaults of 1 and
        // 9999.
        isMin = intent.getBooleanExtra("markno_is_min", true);
        minMarkNo = intent.getIntExtra("min_markno", 1);
        maxMarkNo = intent.getIntExtra("max_markno", 9999);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("title"));
        marknoEt = findViewById(R.id.markno_et);
        // Shows the current value of the bound being edited.
        marknoEt.setText(String.valueOf(isMin ? minMarkNo : maxMarkNo));
        // The caret goes to the end of the prefilled number so the user can edit it straight away.
        marknoEt.setSelection(marknoEt.getText().length());
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            if (canFinish()) {
                setResultOk();
                finish();
            }
        });
    }

    @Override
    protected boolean canFinish() {
        String text = marknoEt.getText().toString().trim();
        // Only plain digits are accepted, so signs are rejected. The nine-digit cap keeps parseInt
        // in the int range: 999999999 is below 2147483647.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || text.length() > 9) {
            showToastById(R.string.markno_input_error);
            return false;
        }
        int value = Integer.parseInt(text);
        // Equal bounds pass. For example, with a range of 1 to 100, a lower bound of 150 is
        // rejected and 100 is accepted; for the upper bound, 0 is rejected.
        if (isMin ? value > maxMarkNo : value < minMarkNo) {
            showToastById(R.string.markno_range_error);
            return false;
        }
        return true;
    }

    @Override
    protected void setResultOk() {
        Intent data = new Intent();
        data.putExtra("markno_is_min", isMin);
        // The text was already checked by canFinish, so it parses here.
        data.putExtra("result_markno", Integer.parseInt(marknoEt.getText().toString().trim()));
        setResult(RESULT_OK, data);
    }
}
